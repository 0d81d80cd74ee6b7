package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SirenStop extends com.lechange.opensdk.api.client.BaseRequest {
    public SirenStop.RequestData data = new SirenStop.RequestData();
    public static class RequestData {
        public java.util.List<String> channels = new java.util.ArrayList<>();
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SirenStop.ResponseData data = new SirenStop.ResponseData();
    }
    public static class ResponseData {
    }
}
