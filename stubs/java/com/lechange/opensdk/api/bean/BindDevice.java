package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class BindDevice extends com.lechange.opensdk.api.client.BaseRequest {
    public BindDevice.RequestData data = new BindDevice.RequestData();
    public static class RequestData {
        public String code;
        public String deviceId;
        public String deviceUserName;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public BindDevice.ResponseData data = new BindDevice.ResponseData();
    }
    public static class ResponseData {
    }
}
