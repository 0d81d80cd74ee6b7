package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SearchLightTimeSectionGet extends com.lechange.opensdk.api.client.BaseRequest {
    public SearchLightTimeSectionGet.RequestData data = new SearchLightTimeSectionGet.RequestData();
    public static class RequestData {
        public java.util.List<Integer> channels = new java.util.ArrayList<>();
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SearchLightTimeSectionGet.ResponseData data = new SearchLightTimeSectionGet.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<SearchLightTimeSectionGet.ResponseData.ChannelsElement> channels = new java.util.ArrayList<>();
        public static class ChannelsElement {
            public int channelId;
            public java.util.List<SearchLightTimeSectionGet.ResponseData.ChannelsElement.RulesElement> rules = new java.util.ArrayList<>();
            public static class RulesElement {
                public String beginTime;
                public String endTime;
                public String period;
            }
        }
    }
}
