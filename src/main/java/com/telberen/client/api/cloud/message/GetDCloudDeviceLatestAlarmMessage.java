/*
 * Asks for the latest alarms across several devices at once. The request carries a token and a
 * list of devices, each naming the channel IDs and ap IDs of interest. The reply holds one
 * AlarmListElement per device, with channel alarms and ap alarms in two separate lists of
 * different element types. build() serializes data with Gson for the inherited buildSaasApi, and
 * the Response from createResponse() binds the reply back through parseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDCloudDeviceLatestAlarmMessage extends SaasApiRequest {
    /**
     * Serialized when build() runs; later edits do not reach a JSON string already built.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Worked example: a null token and one device "d1" with empty lists serialize as
        // {"deviceList":[{"deviceId":"d1","channelIds":[],"apIds":[]}]}. The token is dropped
        // because Gson skips null fields by default, while the empty lists are still written as
        // [].
        return this.buildSaasApi("cloud.message.GetDCloudDeviceLatestAlarmMessage", new Gson().toJson(this.data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetDCloudDeviceLatestAlarmMessage.Response();
    }

    public static class ResponseData {
        public List<AlarmListElement> alarmList = new ArrayList<AlarmListElement>();

        public static class AlarmListElement {
            public String deviceId;
            /**
             * Gson fills each list only from its own key, so a device with only channel alarms
             * keeps an empty apAlarms list.
             */
            public List<ChnAlarmsElement> chnAlarms = new ArrayList<>();
            public List<ApAlarmsElement> apAlarms = new ArrayList<>();

            public static class ChnAlarmsElement {
                public String channelId;
                public String name;
                public String token;
                public String type;
                public String title;
                public String time;
                public String lrecordStopTime;
                public String remark;
                public List<String> picUrl = new ArrayList<>();
                public String thumbUrl;
                /**
                 * An int, so a reply without this key leaves it at 0 rather than null.
                 */
                public int unread;
                public long alarmId;
                public String areaName;
                public String sensorName;
                public String sensorSn;
                public String nickName;
                public String endState;
                public String imageInfo;
                public String imageDescOffset;
                public String srcImageArray;
                public String talkTime;
            }

            /**
             * Unlike ChnAlarmsElement it has no picture, token or record-stop fields, but it does
             * have hasLinkage and apType.
             */
            public static class ApAlarmsElement {
                public long alarmId;
                public String apId;
                public String name;
                public String type;
                public String title;
                public String time;
                public boolean hasLinkage;
                public String apType;
                public int unread;
                public String areaName;
                public String sensorName;
                public String sensorSn;
                public String nickName;
            }

        }

    }

    public static class RequestData {
        public String token;
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            public List<String> channelIds = new ArrayList<>();
            public List<String> apIds = new ArrayList<>();
        }

    }

    public static class Response extends SaasApiResponse {
        public GetDCloudDeviceLatestAlarmMessage.ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // Binds the whole reply object to ResponseData. On a JsonParseException the trace
                // is printed and data is left as it was, null if nothing was bound before.
                this.data = gson.fromJson(jData.toString(), GetDCloudDeviceLatestAlarmMessage.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
