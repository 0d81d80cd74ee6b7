package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SetZoomFocus extends com.lechange.opensdk.api.client.BaseRequest {
    public SetZoomFocus.RequestData data = new SetZoomFocus.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String token;
        public String type;
        public String zoomFocus;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SetZoomFocus.ResponseData data = new SetZoomFocus.ResponseData();
    }
    public static class ResponseData {
    }
}
