/*
 * Request takes one bellId; the response lists doorId and doorName pairs.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DoorsLinkageList extends com.lechange.opensdk.api.client.BaseRequest {
    public DoorsLinkageList.RequestData data = new DoorsLinkageList.RequestData();
    public static class RequestData {
        public String bellId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DoorsLinkageList.ResponseData data = new DoorsLinkageList.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<DoorsLinkageList.ResponseData.InfosElement> infos = new java.util.ArrayList<>();
        public static class InfosElement {
            public String doorId;
            public String doorName;
        }
    }
}
