/*
 * The response gives an int sensitivity and indexed enable strings.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class PirSensitivityList extends com.lechange.opensdk.api.client.BaseRequest {
    public PirSensitivityList.RequestData data = new PirSensitivityList.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public PirSensitivityList.ResponseData data = new PirSensitivityList.ResponseData();
    }
    public static class ResponseData {
        public int sensitivity;
        public java.util.List<PirSensitivityList.ResponseData.ShapedEnableElement> shapedEnable = new java.util.ArrayList<>();
        public static class ShapedEnableElement {
            public String enable;
            public int index;
        }
    }
}
