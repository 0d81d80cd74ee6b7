package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class AlarmPushSwitchGet extends com.lechange.opensdk.api.client.BaseRequest {
    public AlarmPushSwitchGet.RequestData data = new AlarmPushSwitchGet.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public AlarmPushSwitchGet.ResponseData data = new AlarmPushSwitchGet.ResponseData();
    }
    public static class ResponseData {
        public boolean enable;
    }
}
