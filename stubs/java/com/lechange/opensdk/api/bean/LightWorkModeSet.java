/*
 * The index goes as a string here; the response data is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class LightWorkModeSet extends com.lechange.opensdk.api.client.BaseRequest {
    public LightWorkModeSet.RequestData data = new LightWorkModeSet.RequestData();
    public static class RequestData {
        public String deviceId;
        public String index;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public LightWorkModeSet.ResponseData data = new LightWorkModeSet.ResponseData();
    }
    public static class ResponseData {
    }
}
