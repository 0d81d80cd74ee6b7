package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SetDeviceAlarmRegion extends com.lechange.opensdk.api.client.BaseRequest {
    public SetDeviceAlarmRegion.RequestData data = new SetDeviceAlarmRegion.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String region;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SetDeviceAlarmRegion.ResponseData data = new SetDeviceAlarmRegion.ResponseData();
    }
    public static class ResponseData {
    }
}
