package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class UpgradeProcessDevice extends com.lechange.opensdk.api.client.BaseRequest {
    public UpgradeProcessDevice.RequestData data = new UpgradeProcessDevice.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public UpgradeProcessDevice.ResponseData data = new UpgradeProcessDevice.ResponseData();
    }
    public static class ResponseData {
        public String percent;
        public String status;
    }
}
