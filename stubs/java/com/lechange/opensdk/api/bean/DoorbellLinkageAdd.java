/*
 * Request holds one doorId and a bellIds list; the response data is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DoorbellLinkageAdd extends com.lechange.opensdk.api.client.BaseRequest {
    public DoorbellLinkageAdd.RequestData data = new DoorbellLinkageAdd.RequestData();
    public static class RequestData {
        public java.util.List<String> bellIds = new java.util.ArrayList<>();
        public String doorId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DoorbellLinkageAdd.ResponseData data = new DoorbellLinkageAdd.ResponseData();
    }
    public static class ResponseData {
    }
}
