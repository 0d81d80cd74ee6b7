/*
 * Request carries a type list; the response returns type and value string pairs.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class LightGearList extends com.lechange.opensdk.api.client.BaseRequest {
    public LightGearList.RequestData data = new LightGearList.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
        public java.util.List<String> type = new java.util.ArrayList<>();
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public LightGearList.ResponseData data = new LightGearList.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<LightGearList.ResponseData.GearElement> gear = new java.util.ArrayList<>();
        public static class GearElement {
            public String type;
            public String value;
        }
    }
}
