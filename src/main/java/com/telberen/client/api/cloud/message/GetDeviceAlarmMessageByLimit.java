/*
 * Fetches alarms for many devices at once, grouped by device and then by channel or ap. The
 * request lists devices with the channel IDs and ap IDs to query, and has no token or count
 * fields. In the reply, each channel and each ap carries its own nested list of alarms rather than
 * a single alarm. build() passes the Gson-encoded request to buildSaasApi, and Response.parseData
 * binds the reply.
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

public class GetDeviceAlarmMessageByLimit extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return this.buildSaasApi("cloud.message.GetDeviceAlarmMessageByLimit", new Gson().toJson(this.data), "217731");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetDeviceAlarmMessageByLimit.Response();
    }

    public static class ResponseData {
        /**
         * Nesting runs device, then channel or ap, then alarm; an absent key at any level leaves
         * that level's list empty.
         */
        public List<AlarmListElement> alarmList = new ArrayList<AlarmListElement>();

        public static class AlarmListElement {
            public String deviceId;
            public List<ChnAlarmsElement> chnAlarms = new ArrayList<>();
            public List<ApAlarmsElement> apAlarms = new ArrayList<>();

            /**
             * Its nested AlarmsElement and Skip are distinct classes from the same-named ones
             * under ChnAlarmsElement, so code outside must qualify them, e.g.
             * ApAlarmsElement.AlarmsElement.
             */
            public static class ApAlarmsElement {
                public String apId;
                public String apType;
                public String apName;
                public List<AlarmsElement> alarms = new ArrayList<>();

                public static class AlarmsElement {
                    public long alarmId;
                    public String title;
                    public String type;
                    public String subType;
                    public String time;
                    public boolean hasLinkage;
                    /**
                     * Boolean, so it reads false when the reply omits it.
                     */
                    public boolean isStopSosAlarm;
                    public String remark;
                    public Skip skip = new Skip();
                    /**
                     * Kept as a String; Gson copies the reply value as text without date parsing.
                     */
                    public String serverTime;

                    public static class Skip {
                        public String view;
                        public List<String> action = new ArrayList<>();
                    }

                }

            }

            public static class ChnAlarmsElement {
                public String channelId;
                public String channelName;
                public List<AlarmsElement> alarms = new ArrayList<>();

                /**
                 * Holds more than the ap form: pictures, detection results, smart-detect labels, a
                 * token and a thumbnail.
                 */
                public static class AlarmsElement {
                    public long alarmId;
                    public String title;
                    public String type;
                    public String labelType;
                    public String subType;
                    public String lrecordStopTime;
                    public String time;
                    public List<String> picUrl = new ArrayList<>();
                    public List<String> smartDetectList = new ArrayList<>();
                    public List<DetectElement> detect = new ArrayList<>();
                    public Skip skip = new Skip();
                    public String thumbUrl;
                    /**
                     * Declared String here, so Gson accepts a numeric JSON value as its text.
                     */
                    public String typeInt;
                    public String token;
                    public String remark;
                    /**
                     * Sits beside the long alarmId; each is filled only from its own key.
                     */
                    public String alarmIdStr;
                    public boolean isVeriFace;
                    public boolean hasLinkage;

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

    }

    public static class RequestData {
        /**
         * An empty deviceList still goes out as {"deviceList":[]}, since the list is non-null and
         * Gson writes it.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            public List<String> channelIds = new ArrayList<>();
            public List<String> apIds = new ArrayList<>();
        }

    }

    public static class Response extends SaasApiResponse {
        public GetDeviceAlarmMessageByLimit.ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is caught and printed, and data keeps whatever value it had
                // before.
                this.data = gson.fromJson(jData.toString(), GetDeviceAlarmMessageByLimit.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
