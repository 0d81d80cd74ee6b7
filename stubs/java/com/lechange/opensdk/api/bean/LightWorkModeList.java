/*
 * The response gives a current int index and indexed mode entries.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class LightWorkModeList extends com.lechange.opensdk.api.client.BaseRequest {
    public LightWorkModeList.RequestData data = new LightWorkModeList.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public LightWorkModeList.ResponseData data = new LightWorkModeList.ResponseData();
    }
    public static class ResponseData {
        public int index;
        public java.util.List<LightWorkModeList.ResponseData.ValuesElement> values = new java.util.ArrayList<>();
        public static class ValuesElement {
            public int index;
            public String mode;
        }
    }
}
