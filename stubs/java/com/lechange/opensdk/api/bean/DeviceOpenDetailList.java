/*
 * Request lists devices, each with a channelList string and an id; response device entries hold
 * string attributes plus a channels list, and every list starts empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceOpenDetailList extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceOpenDetailList.RequestData data = new DeviceOpenDetailList.RequestData();
    public static class RequestData {
        public java.util.List<com.lechange.opensdk.api.bean.DeviceOpenDetailList.RequestData.DeviceListElement> deviceList = new java.util.ArrayList<>();
        public String token;
        public static class DeviceListElement {
            public String channelList;
            public String deviceId;
        }
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceOpenDetailList.ResponseData data = new DeviceOpenDetailList.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<DeviceOpenDetailList.ResponseData.DeviceListElement> deviceList = new java.util.ArrayList<>();
        public static class DeviceListElement {
            public String ability;
            public String accessType;
            public String catalog;
            public java.util.List<com.lechange.opensdk.api.bean.DeviceOpenDetailList.ResponseData.DeviceListElement.ChannelsElement> channels = new java.util.ArrayList<>();
            public String deviceId;
            public String deviceModel;
            public String name;
            public String playToken;
            public String shareStatus;
            public String status;
            public static class ChannelsElement {
                public String ability;
                public String channelId;
                public String channelName;
                public String shareFunctions;
                public String status;
            }
        }
    }
}
