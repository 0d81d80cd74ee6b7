/*
 * Requests the latest alarm messages for a set of devices, channels and aps. The request lists
 * devices with their channel and ap IDs. The reply gives, per device, a list of channel alarms and
 * a list of ap alarms. Each list entry is one alarm with an unread int and a Skip, not a nested
 * alarm list. build() hands the Gson-encoded request to buildSaasApi, and the Response from
 * createResponse() binds the reply through parseData.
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

public class GetDeviceLatestAlarmMessage extends SaasApiRequest {
    /**
     * Must be filled before build(), which serializes it at that moment.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Worked example: one device "d1" with channelIds ["0"] serializes as
        // {"deviceList":[{"deviceId":"d1","channelIds":["0"],"apIds":[]}]}; the empty apIds list
        // is still written.
        return buildSaasApi("cloud.message.GetDeviceLatestAlarmMessage",
                            new Gson().toJson(this.data), "217731");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            public List<String> channelIds = new ArrayList<>();
            public List<String> apIds = new ArrayList<>();
        }

    }

    public static class ResponseData {
        public List<AlarmListElement> alarmList = new ArrayList<AlarmListElement>();

        public static class AlarmListElement {
            public String deviceId;
            public List<ChnAlarmsElement> chnAlarms = new ArrayList<>();
            public List<ApAlarmsElement> apAlarms = new ArrayList<>();

            /**
             * Each entry is a single alarm for one ap, keyed by apId and apType, with its own Skip
             * class.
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
                /**
                 * Read as an int, so it defaults to 0 when the reply omits it.
                 */
                public int unread;
                public Skip skip = new Skip();

                public static class Skip {
                    public String view;
                    public List<String> action = new ArrayList<>();
                }

            }

            public static class ChnAlarmsElement {
                public String channelId;
                public String title;
                public String type;
                /**
                 * An int here, unlike the String typeInt in some sibling replies, so a non-numeric
                 * value makes Gson throw and parseData catches that.
                 */
                public int typeInt;
                public String name;
                public String objectType;
                public String lrecordStopTime;
                public String time;
                public String remark;
                /**
                 * Filled independently of the long alarmId; either may be present without the
                 * other.
                 */
                public String alarmIdStr;
                public List<String> picUrl = new ArrayList<>();
                public String thumbUrl;
                public String token;
                public int unread;
                public Skip skip = new Skip();
                /**
                 * Each DetectElement is a plain type/result pair of Strings; an absent key leaves
                 * this list empty.
                 */
                public List<DetectElement> detect = new ArrayList<>();
                public long alarmId;
                public List<String> smartDetectList = new ArrayList<>();

                public static class DetectElement {
                    public String result;
                    public String type;
                }

                public static class Skip {
                    public String view;
                    public List<String> action = new ArrayList<>();
                }

            }

        }

    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // On JsonParseException the trace is printed and data is not replaced.
                this.data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
