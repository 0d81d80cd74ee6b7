package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class UnBindDevice extends com.lechange.opensdk.api.client.BaseRequest {
    public UnBindDevice.RequestData data = new UnBindDevice.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public UnBindDevice.ResponseData data = new UnBindDevice.ResponseData();
    }
    public static class ResponseData {
    }
}
