/*
 * Request passes deviceIds as one string; response devices carry only a status.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class QueryOpenDeviceChannelInfo extends com.lechange.opensdk.api.client.BaseRequest {
    public QueryOpenDeviceChannelInfo.RequestData data = new QueryOpenDeviceChannelInfo.RequestData();
    public static class RequestData {
        public String deviceIds;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public QueryOpenDeviceChannelInfo.ResponseData data = new QueryOpenDeviceChannelInfo.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<QueryOpenDeviceChannelInfo.ResponseData.DevicesElement> devices = new java.util.ArrayList<>();
        public static class DevicesElement {
            public String status;
        }
    }
}
