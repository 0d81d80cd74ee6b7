package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class RecoverSDCard extends com.lechange.opensdk.api.client.BaseRequest {
    public RecoverSDCard.RequestData data = new RecoverSDCard.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public RecoverSDCard.ResponseData data = new RecoverSDCard.ResponseData();
    }
    public static class ResponseData {
        public String result;
    }
}
