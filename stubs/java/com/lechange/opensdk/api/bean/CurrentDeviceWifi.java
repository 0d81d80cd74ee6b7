package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class CurrentDeviceWifi extends com.lechange.opensdk.api.client.BaseRequest {
    public CurrentDeviceWifi.RequestData data = new CurrentDeviceWifi.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public CurrentDeviceWifi.ResponseData data = new CurrentDeviceWifi.ResponseData();
    }
    public static class ResponseData {
        public int intensity;
        public boolean linkEnable;
        public String sigStrength;
        public String ssid;
    }
}
