package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class WifiAround extends com.lechange.opensdk.api.client.BaseRequest {
    public WifiAround.RequestData data = new WifiAround.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public WifiAround.ResponseData data = new WifiAround.ResponseData();
    }
    public static class ResponseData {
        public boolean enable;
        public java.util.List<WifiAround.ResponseData.WLanElement> wLan = new java.util.ArrayList<>();
        public static class WLanElement {
            public String auth;
            public String bssid;
            public int intensity;
            public int linkStatus;
            public String ssid;
        }
    }
}
