package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class UpgradeDevice extends com.lechange.opensdk.api.client.BaseRequest {
    public UpgradeDevice.RequestData data = new UpgradeDevice.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public UpgradeDevice.ResponseData data = new UpgradeDevice.ResponseData();
    }
    public static class ResponseData {
    }
}
