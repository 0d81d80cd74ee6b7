package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class ControlDeviceWifi extends com.lechange.opensdk.api.client.BaseRequest {
    public ControlDeviceWifi.RequestData data = new ControlDeviceWifi.RequestData();
    public static class RequestData {
        public String bssid;
        public String deviceId;
        public boolean linkEnable;
        public String password;
        public String ssid;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public ControlDeviceWifi.ResponseData data = new ControlDeviceWifi.ResponseData();
    }
    public static class ResponseData {
    }
}
