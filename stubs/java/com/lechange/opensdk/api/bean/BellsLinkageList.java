package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class BellsLinkageList extends com.lechange.opensdk.api.client.BaseRequest {
    public BellsLinkageList.RequestData data = new BellsLinkageList.RequestData();
    public static class RequestData {
        public String doorId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public BellsLinkageList.ResponseData data = new BellsLinkageList.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<BellsLinkageList.ResponseData.InfosElement> infos = new java.util.ArrayList<>();
        public static class InfosElement {
            public String bellId;
        }
    }
}
