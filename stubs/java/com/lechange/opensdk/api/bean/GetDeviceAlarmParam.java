/*
 * The response holds int row, column, sensitive, stall and threshold values and a region string.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class GetDeviceAlarmParam extends com.lechange.opensdk.api.client.BaseRequest {
    public GetDeviceAlarmParam.RequestData data = new GetDeviceAlarmParam.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public GetDeviceAlarmParam.ResponseData data = new GetDeviceAlarmParam.ResponseData();
    }
    public static class ResponseData {
        public int column;
        public String region;
        public int row;
        public int sensitive;
        public int stall;
        public int threshold;
    }
}
