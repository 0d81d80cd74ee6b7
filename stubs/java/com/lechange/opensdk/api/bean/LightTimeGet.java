/*
 * The response gives a current int index and indexed time entries.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class LightTimeGet extends com.lechange.opensdk.api.client.BaseRequest {
    public LightTimeGet.RequestData data = new LightTimeGet.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public LightTimeGet.ResponseData data = new LightTimeGet.ResponseData();
    }
    public static class ResponseData {
        public int index;
        public java.util.List<LightTimeGet.ResponseData.ValuesElement> values = new java.util.ArrayList<>();
        public static class ValuesElement {
            public int index;
            public String time;
        }
    }
}
