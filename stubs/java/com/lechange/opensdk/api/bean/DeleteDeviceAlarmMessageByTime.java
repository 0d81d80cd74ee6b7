package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeleteDeviceAlarmMessageByTime extends com.lechange.opensdk.api.client.BaseRequest {
    public DeleteDeviceAlarmMessageByTime.RequestData data = new DeleteDeviceAlarmMessageByTime.RequestData();
    public static class RequestData {
        public String beginTime;
        public String channelId;
        public String deviceId;
        public String endTime;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeleteDeviceAlarmMessageByTime.ResponseData data = new DeleteDeviceAlarmMessageByTime.ResponseData();
    }
    public static class ResponseData {
    }
}
