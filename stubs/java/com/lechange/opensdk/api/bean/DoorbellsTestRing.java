/*
 * Request takes a bellIds list and a string index; the response data is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DoorbellsTestRing extends com.lechange.opensdk.api.client.BaseRequest {
    public DoorbellsTestRing.RequestData data = new DoorbellsTestRing.RequestData();
    public static class RequestData {
        public java.util.List<String> bellIds = new java.util.ArrayList<>();
        public String index;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DoorbellsTestRing.ResponseData data = new DoorbellsTestRing.ResponseData();
    }
    public static class ResponseData {
    }
}
