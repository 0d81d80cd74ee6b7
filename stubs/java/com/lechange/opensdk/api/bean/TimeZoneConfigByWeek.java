package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class TimeZoneConfigByWeek extends com.lechange.opensdk.api.client.BaseRequest {
    public TimeZoneConfigByWeek.RequestData data = new TimeZoneConfigByWeek.RequestData();
    public static class RequestData {
        public String areaIndex;
        public String beginSunTime;
        public String deviceId;
        public String endSunTime;
        public String timeZone;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public TimeZoneConfigByWeek.ResponseData data = new TimeZoneConfigByWeek.ResponseData();
    }
    public static class ResponseData {
    }
}
