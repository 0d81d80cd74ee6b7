/*
 * Request passes the index as a string; the response is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class LightTimeSet extends com.lechange.opensdk.api.client.BaseRequest {
    public LightTimeSet.RequestData data = new LightTimeSet.RequestData();
    public static class RequestData {
        public String deviceId;
        public String index;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public LightTimeSet.ResponseData data = new LightTimeSet.ResponseData();
    }
    public static class ResponseData {
    }
}
