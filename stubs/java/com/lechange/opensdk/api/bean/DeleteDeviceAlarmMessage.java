package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeleteDeviceAlarmMessage extends com.lechange.opensdk.api.client.BaseRequest {
    public DeleteDeviceAlarmMessage.RequestData data = new DeleteDeviceAlarmMessage.RequestData();
    public static class RequestData {
        public java.util.List<Long> alarmId = new java.util.ArrayList<>();
        public String channelId;
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeleteDeviceAlarmMessage.ResponseData data = new DeleteDeviceAlarmMessage.ResponseData();
    }
    public static class ResponseData {
    }
}
