package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class VerifyPassword extends com.lechange.opensdk.api.client.BaseRequest {
    public VerifyPassword.RequestData data = new VerifyPassword.RequestData();
    public static class RequestData {
        public String deviceId;
        public String password;
        public String token;
        public String username;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public VerifyPassword.ResponseData data = new VerifyPassword.ResponseData();
    }
    public static class ResponseData {
    }
}
