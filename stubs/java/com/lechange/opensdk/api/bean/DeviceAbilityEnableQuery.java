/*
 * Request data nests per-channel and device-level type lists; in the response, channel detail
 * entries and device entries each carry an enable string, and every list starts empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceAbilityEnableQuery extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceAbilityEnableQuery.RequestData data = new DeviceAbilityEnableQuery.RequestData();
    public static class RequestData {
        public java.util.List<DeviceAbilityEnableQuery.RequestData.ChannelsElement> channels = new java.util.ArrayList<>();
        public java.util.List<DeviceAbilityEnableQuery.RequestData.DeviceElement> device = new java.util.ArrayList<>();
        public String deviceId;
        public String token;
        public static class ChannelsElement {
            public int channelId;
            public java.util.List<String> type = new java.util.ArrayList<>();
        }
        public static class DeviceElement {
            public String type;
        }
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceAbilityEnableQuery.ResponseData data = new DeviceAbilityEnableQuery.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<DeviceAbilityEnableQuery.ResponseData.ChannelsElement> channels = new java.util.ArrayList<>();
        public java.util.List<DeviceAbilityEnableQuery.ResponseData.DeviceElement> device = new java.util.ArrayList<>();
        public static class ChannelsElement {
            public int channelId;
            public java.util.List<DeviceAbilityEnableQuery.ResponseData.ChannelsElement.DetailElement> detail = new java.util.ArrayList<>();
            public static class DetailElement {
                public String enable;
            }
        }
        public static class DeviceElement {
            public String enable;
        }
    }
}
