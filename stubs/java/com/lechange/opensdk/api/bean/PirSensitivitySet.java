/*
 * Request sends an int sensitivity and a list of indexed enable strings; the response is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class PirSensitivitySet extends com.lechange.opensdk.api.client.BaseRequest {
    public PirSensitivitySet.RequestData data = new PirSensitivitySet.RequestData();
    public static class RequestData {
        public String deviceId;
        public int sensitivity;
        public java.util.List<com.lechange.opensdk.api.bean.PirSensitivitySet.RequestData.ShapedEnableElement> shapedEnable = new java.util.ArrayList<>();
        public String token;
        public static class ShapedEnableElement {
            public String enable;
            public int index;
        }
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public PirSensitivitySet.ResponseData data = new PirSensitivitySet.ResponseData();
    }
    public static class ResponseData {
    }
}
