/*
 * Request gives an int year and month; the response returns a bitmap string.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class QueryCloudRecordBitmap extends com.lechange.opensdk.api.client.BaseRequest {
    public QueryCloudRecordBitmap.RequestData data = new QueryCloudRecordBitmap.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public int month;
        public String token;
        public int year;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public QueryCloudRecordBitmap.ResponseData data = new QueryCloudRecordBitmap.ResponseData();
    }
    public static class ResponseData {
        public String bitmap;
    }
}
