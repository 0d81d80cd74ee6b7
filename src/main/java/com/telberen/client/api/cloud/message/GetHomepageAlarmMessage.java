/*
 * Fetches alarm messages for named devices, channels and aps. Its request is the richest of these
 * calls: each device lists ap entries and channel entries as objects, each with an ID and a list
 * of alarm ID strings, not bare ID strings. The reply groups alarms per channel and per ap, each
 * group with a messageFlag and its own alarm list. build() sends the Gson-encoded request via
 * buildSaasApi, and Response.parseData binds the reply.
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

public class GetHomepageAlarmMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return this.buildSaasApi("cloud.message.GetHomepageAlarmMessage", new Gson().toJson(this.data), "217731");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetHomepageAlarmMessage.Response();
    }

    public static class ResponseData {
        public List<AlarmListElement> alarmList = new ArrayList<AlarmListElement>();

        public static class AlarmListElement {
            public String deviceId;
            public List<ChnAlarmsElement> chnAlarms = new ArrayList<>();
            public List<ApAlarmsElement> apAlarms = new ArrayList<>();

            public static class ApAlarmsElement {
                public String apId;
                public String apType;
                public String apName;
                /**
                 * Copied as a plain String from the reply; this code does not interpret it.
                 */
                public String messageFlag;
                public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

                /**
                 * Separate from the channel AlarmsElement below, with its own Skip, so references
                 * from outside need the enclosing class name.
                 */
                public static class AlarmsElement {
                    public long alarmId;
                    public String title;
                    public String type;
                    public String time;
                    public boolean hasLinkage;
                    public boolean isStopSosAlarm;
                    public String serverTime;
                    public String remark;
                    public Skip skip = new Skip();
                    public String subType;

                    public static class Skip {
                        public String view;
                        public List<String> action = new ArrayList<>();
                    }

                }

            }

            public static class ChnAlarmsElement {
                public String channelId;
                public String channelName;
                public String messageFlag;
                public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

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
                    /**
                     * A String here, so Gson stores even a numeric reply value as text.
                     */
                    public String typeInt;
                    public String thumbUrl;
                    public String token;
                    public String remark;
                    public String alarmIdStr;
                    public boolean isVeriFace;
                    /**
                     * Only this reply's channel alarms declare this field; it is false when the
                     * key is absent.
                     */
                    public boolean hasCloudRecord;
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
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            /**
             * Elements are objects, not strings, so Gson writes each as
             * {"apId":...,"alarmId":[...]}.
             */
            public List<ApIdsElement> apIds = new ArrayList<>();
            public List<ChannelIdsElement> channelIds = new ArrayList<>();

            public static class ChannelIdsElement {
                /**
                 * Gson writes the field name verbatim, so the key sent is "channalId". Example:
                 * {"deviceList":[{"deviceId":"d1","apIds":[],"channelIds":[{"channalId":"0","alarmId":["7"]}]}]}.
                 */
                public String channalId;
                /**
                 * Alarm IDs are Strings here while the reply's alarmId is a long, so a value taken
                 * from a reply needs String.valueOf before it goes in this list.
                 */
                public List<String> alarmId = new ArrayList<>();
            }

            public static class ApIdsElement {
                public String apId;
                public List<String> alarmId = new ArrayList<>();
            }

        }

    }

    public static class Response extends SaasApiResponse {
        public GetHomepageAlarmMessage.ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // Binds the reply; a JsonParseException is printed and data keeps its earlier
                // value.
                this.data = gson.fromJson(jData.toString(), GetHomepageAlarmMessage.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
