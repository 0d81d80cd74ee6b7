package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SirenGet extends com.lechange.opensdk.api.client.BaseRequest {
    public SirenGet.RequestData data = new SirenGet.RequestData();
    public static class RequestData {
        public String clientLocalTime;
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SirenGet.ResponseData data = new SirenGet.ResponseData();
    }
    public static class ResponseData {
        public String clientLocalTime;
        public boolean searchLight;
        public String time;
        public boolean whiteLight;
    }
}
