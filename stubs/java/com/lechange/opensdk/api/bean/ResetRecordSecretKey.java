package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class ResetRecordSecretKey extends com.lechange.opensdk.api.client.BaseRequest {
    public ResetRecordSecretKey.RequestData data = new ResetRecordSecretKey.RequestData();
    public static class RequestData {
        public String deviceId;
        public String secretKey;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public ResetRecordSecretKey.ResponseData data = new ResetRecordSecretKey.ResponseData();
    }
    public static class ResponseData {
    }
}
