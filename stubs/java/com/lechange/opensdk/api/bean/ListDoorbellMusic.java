/*
 * The response lists indexed music names and a separate int ringIndex.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class ListDoorbellMusic extends com.lechange.opensdk.api.client.BaseRequest {
    public ListDoorbellMusic.RequestData data = new ListDoorbellMusic.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String relateType;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public ListDoorbellMusic.ResponseData data = new ListDoorbellMusic.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<ListDoorbellMusic.ResponseData.ListElement> list = new java.util.ArrayList<>();
        public int ringIndex;
        public static class ListElement {
            public int index;
            public String name;
        }
    }
}
