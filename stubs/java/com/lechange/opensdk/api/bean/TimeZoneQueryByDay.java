package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class TimeZoneQueryByDay extends com.lechange.opensdk.api.client.BaseRequest {
    public TimeZoneQueryByDay.RequestData data = new TimeZoneQueryByDay.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public TimeZoneQueryByDay.ResponseData data = new TimeZoneQueryByDay.ResponseData();
    }
    public static class ResponseData {
        public String areaIndex;
        public String beginSunTime;
        public String beginWeekSunTime;
        public String endSunTime;
        public String endWeekSunTime;
        public String mode;
        public String timeZone;
    }
}
