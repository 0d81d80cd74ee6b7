package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class RestartDevice extends com.lechange.opensdk.api.client.BaseRequest {
    public RestartDevice.RequestData data = new RestartDevice.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public RestartDevice.ResponseData data = new RestartDevice.ResponseData();
    }
    public static class ResponseData {
    }
}
