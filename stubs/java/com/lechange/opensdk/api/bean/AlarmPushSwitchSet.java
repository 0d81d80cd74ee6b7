package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class AlarmPushSwitchSet extends com.lechange.opensdk.api.client.BaseRequest {
    public AlarmPushSwitchSet.RequestData data = new AlarmPushSwitchSet.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public boolean enable;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public AlarmPushSwitchSet.ResponseData data = new AlarmPushSwitchSet.ResponseData();
    }
    public static class ResponseData {
    }
}
