package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SetDoorbellMusic extends com.lechange.opensdk.api.client.BaseRequest {
    public SetDoorbellMusic.RequestData data = new SetDoorbellMusic.RequestData();
    public static class RequestData {
        public String deviceId;
        public int index;
        public String relateType;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SetDoorbellMusic.ResponseData data = new SetDoorbellMusic.ResponseData();
    }
    public static class ResponseData {
    }
}
