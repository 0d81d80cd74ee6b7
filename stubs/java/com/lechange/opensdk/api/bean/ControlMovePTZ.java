package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class ControlMovePTZ extends com.lechange.opensdk.api.client.BaseRequest {
    public ControlMovePTZ.RequestData data = new ControlMovePTZ.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String duration;
        public String operation;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public ControlMovePTZ.ResponseData data = new ControlMovePTZ.ResponseData();
    }
    public static class ResponseData {
    }
}
