package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class AlarmMessageList extends com.lechange.opensdk.api.client.BaseRequest {
    public AlarmMessageList.RequestData data = new AlarmMessageList.RequestData();
    public static class RequestData {
        public long beginAlarmId;
        public String beginTime;
        public String channelId;
        public int count;
        public String deviceId;
        public long endAlarmId;
        public String endTime;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public AlarmMessageList.ResponseData data = new AlarmMessageList.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<AlarmMessageList.ResponseData.AlarmsElement> alarms = new java.util.ArrayList<>();
        public static class AlarmsElement {
            public long alarmId;
            public java.util.List<String> picUrl = new java.util.ArrayList<>();
            public String remark;
            public String thumbUrl;
            public String time;
            public String token;
            public String type;
        }
    }
}
