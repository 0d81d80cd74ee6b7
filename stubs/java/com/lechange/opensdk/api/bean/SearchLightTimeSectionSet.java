package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class SearchLightTimeSectionSet extends com.lechange.opensdk.api.client.BaseRequest {
    public SearchLightTimeSectionSet.RequestData data = new SearchLightTimeSectionSet.RequestData();
    public static class RequestData {
        public java.util.List<com.lechange.opensdk.api.bean.SearchLightTimeSectionSet.RequestData.ChannelsElement> channels = new java.util.ArrayList<>();
        public String deviceId;
        public String token;
        public static class ChannelsElement {
            public int channelId;
            public java.util.List<com.lechange.opensdk.api.bean.SearchLightTimeSectionSet.RequestData.ChannelsElement.RulesElement> rules = new java.util.ArrayList<>();
            public static class RulesElement {
                public String beginTime;
                public String endTime;
                public String period;
            }
        }
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public SearchLightTimeSectionSet.ResponseData data = new SearchLightTimeSectionSet.ResponseData();
    }
    public static class ResponseData {
    }
}
