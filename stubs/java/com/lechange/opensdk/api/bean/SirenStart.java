package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SirenStart extends com.lechange.opensdk.api.client.BaseRequest {
    public SirenStart.RequestData data = new SirenStart.RequestData();
    public static class RequestData {
        public java.util.List<String> channels = new java.util.ArrayList<>();
        public String clientLocalTime;
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SirenStart.ResponseData data = new SirenStart.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<SirenStart.ResponseData.ChannelsElement> channels = new java.util.ArrayList<>();
        public String clientLocalTime;
        public String time;
        public static class ChannelsElement {
            public String time;
        }
    }
}
