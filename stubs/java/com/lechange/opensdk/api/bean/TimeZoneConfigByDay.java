package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class TimeZoneConfigByDay extends com.lechange.opensdk.api.client.BaseRequest {
    public TimeZoneConfigByDay.RequestData data = new TimeZoneConfigByDay.RequestData();
    public static class RequestData {
        public String areaIndex;
        public String beginSunTime;
        public String deviceId;
        public String endSunTime;
        public String timeZone;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public TimeZoneConfigByDay.ResponseData data = new TimeZoneConfigByDay.ResponseData();
    }
    public static class ResponseData {
    }
}
