package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SetDoorbellMusicVolume extends com.lechange.opensdk.api.client.BaseRequest {
    public SetDoorbellMusicVolume.RequestData data = new SetDoorbellMusicVolume.RequestData();
    public static class RequestData {
        public String deviceId;
        public int percent;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SetDoorbellMusicVolume.ResponseData data = new SetDoorbellMusicVolume.ResponseData();
    }
    public static class ResponseData {
    }
}
