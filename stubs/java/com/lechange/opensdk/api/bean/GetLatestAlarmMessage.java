/*
 * Request deviceList is declared as ArrayList rather than List, and each entry names channel and
 * ap ids; response alarms split per device into ap and channel entries with long alarm ids and int
 * unread counts.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class GetLatestAlarmMessage extends com.lechange.opensdk.api.client.BaseRequest {
    public GetLatestAlarmMessage.RequestData data = new GetLatestAlarmMessage.RequestData();
    public static class RequestData {
        public java.util.ArrayList<GetLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new java.util.ArrayList<>();
        public String token;
        public static class DeviceListElement {
            public java.util.List<String> apIds = new java.util.ArrayList<>();
            public java.util.List<String> channelIds = new java.util.ArrayList<>();
            public String deviceId;
        }
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public GetLatestAlarmMessage.ResponseData data = new GetLatestAlarmMessage.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<GetLatestAlarmMessage.ResponseData.AlarmListElement> alarmList = new java.util.ArrayList<>();
        public static class AlarmListElement {
            public java.util.List<GetLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement> apAlarms = new java.util.ArrayList<>();
            public java.util.List<GetLatestAlarmMessage.ResponseData.AlarmListElement.ChannelAlarmsElement> channelAlarms = new java.util.ArrayList<>();
            public String deviceId;
            public static class ApAlarmsElement {
                public long alarmId;
                public String apId;
                public String apType;
                public boolean hasLinkage;
                public String name;
                public String time;
                public String type;
                public int unread;
            }
            public static class ChannelAlarmsElement {
                public long alarmId;
                public String channelId;
                public java.util.List<String> picUrl = new java.util.ArrayList<>();
                public String thumbUrl;
                public String time;
                public String token;
                public String type;
                public int unread;
            }
        }
    }
}
