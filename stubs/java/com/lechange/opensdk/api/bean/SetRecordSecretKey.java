package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SetRecordSecretKey extends com.lechange.opensdk.api.client.BaseRequest {
    public SetRecordSecretKey.RequestData data = new SetRecordSecretKey.RequestData();
    public static class RequestData {
        public String deviceId;
        public String oldSecretKey;
        public String secretKey;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SetRecordSecretKey.ResponseData data = new SetRecordSecretKey.ResponseData();
    }
    public static class ResponseData {
    }
}
