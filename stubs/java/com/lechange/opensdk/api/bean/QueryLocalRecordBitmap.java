/*
 * Request adds a type to the int year and month; the response is a bitmap string.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class QueryLocalRecordBitmap extends com.lechange.opensdk.api.client.BaseRequest {
    public QueryLocalRecordBitmap.RequestData data = new QueryLocalRecordBitmap.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public int month;
        public String token;
        public String type;
        public int year;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public QueryLocalRecordBitmap.ResponseData data = new QueryLocalRecordBitmap.ResponseData();
    }
    public static class ResponseData {
        public String bitmap;
    }
}
