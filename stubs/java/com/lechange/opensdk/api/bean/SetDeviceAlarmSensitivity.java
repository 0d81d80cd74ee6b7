package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SetDeviceAlarmSensitivity extends com.lechange.opensdk.api.client.BaseRequest {
    public SetDeviceAlarmSensitivity.RequestData data = new SetDeviceAlarmSensitivity.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public int sensitive;
        public int threshold;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SetDeviceAlarmSensitivity.ResponseData data = new SetDeviceAlarmSensitivity.ResponseData();
    }
    public static class ResponseData {
    }
}
