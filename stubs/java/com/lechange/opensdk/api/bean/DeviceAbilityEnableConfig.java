package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceAbilityEnableConfig extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceAbilityEnableConfig.RequestData data = new DeviceAbilityEnableConfig.RequestData();
    public static class RequestData {
        public java.util.List<com.lechange.opensdk.api.bean.DeviceAbilityEnableConfig.RequestData.ChannelsElement> channels = new java.util.ArrayList<>();
        public java.util.List<com.lechange.opensdk.api.bean.DeviceAbilityEnableConfig.RequestData.DeviceElement> device = new java.util.ArrayList<>();
        public String deviceId;
        public String token;
        public static class ChannelsElement {
            public int channelId;
            public java.util.List<com.lechange.opensdk.api.bean.DeviceAbilityEnableConfig.RequestData.ChannelsElement.DetailElement> detail = new java.util.ArrayList<>();
            public static class DetailElement {
                public String enable;
                public String type;
            }
        }
        public static class DeviceElement {
            public String enable;
            public String type;
        }
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceAbilityEnableConfig.ResponseData data = new DeviceAbilityEnableConfig.ResponseData();
    }
    public static class ResponseData {
    }
}
