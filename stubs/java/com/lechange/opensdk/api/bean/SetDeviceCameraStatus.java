package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SetDeviceCameraStatus extends com.lechange.opensdk.api.client.BaseRequest {
    public SetDeviceCameraStatus.RequestData data = new SetDeviceCameraStatus.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public boolean enable;
        public String enableType;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SetDeviceCameraStatus.ResponseData data = new SetDeviceCameraStatus.ResponseData();
    }
    public static class ResponseData {
    }
}
