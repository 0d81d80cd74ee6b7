package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class BindDeviceInfo extends com.lechange.opensdk.api.client.BaseRequest {
    public BindDeviceInfo.RequestData data = new BindDeviceInfo.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public BindDeviceInfo.ResponseData data = new BindDeviceInfo.ResponseData();
    }
    public static class ResponseData {
        public String ability;
        public int channelNum;
        public java.util.List<BindDeviceInfo.ResponseData.ChannelsElement> channels = new java.util.ArrayList<>();
        public static class ChannelsElement {
            public String channelAbility;
            public int channelId;
            public String channelName;
        }
    }
}
