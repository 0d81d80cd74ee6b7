/*
 * Request times and range are strings, plus a sessionId; the response returns records with a long
 * fileLength and a sessionId.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class QueryLocalRecords extends com.lechange.opensdk.api.client.BaseRequest {
    public QueryLocalRecords.RequestData data = new QueryLocalRecords.RequestData();
    public static class RequestData {
        public String beginTime;
        public String channelId;
        public String deviceId;
        public String endTime;
        public String queryRange;
        public String sessionId;
        public String token;
        public String type;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public QueryLocalRecords.ResponseData data = new QueryLocalRecords.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<com.lechange.opensdk.api.bean.QueryLocalRecords.ResponseData.RecordsElement> records = new java.util.ArrayList<>();
        public String sessionId;
        public static class RecordsElement {
            public String beginTime;
            public String endTime;
            public long fileLength;
            public String recordId;
            public String type;
        }
    }
}
