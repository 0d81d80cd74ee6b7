/*
 * All request fields are strings, limit included; response devices carry an int bindId, a deviceId
 * and empty-initialised aplist and channels lists.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceOpenList extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceOpenList.RequestData data = new DeviceOpenList.RequestData();
    public static class RequestData {
        public String bindId;
        public String limit;
        public String needApInfo;
        public String token;
        public String type;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceOpenList.ResponseData data = new DeviceOpenList.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<DeviceOpenList.ResponseData.DeviceListElement> deviceList = new java.util.ArrayList<>();
        public static class DeviceListElement {
            public java.util.List<DeviceOpenList.ResponseData.DeviceListElement.AplistElement> aplist = new java.util.ArrayList<>();
            public int bindId;
            public java.util.List<DeviceOpenList.ResponseData.DeviceListElement.ChannelsElement> channels = new java.util.ArrayList<>();
            public String deviceId;
            public static class AplistElement {
                public String apId;
            }
            public static class ChannelsElement {
                public String channelId;
            }
        }
    }
}
