/*
 * Request sends an int type with a device id and token.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class OtherRingTypeNotify extends com.lechange.opensdk.api.client.BaseRequest {
    public OtherRingTypeNotify.RequestData data = new OtherRingTypeNotify.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
        public int type;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public OtherRingTypeNotify.ResponseData data = new OtherRingTypeNotify.ResponseData();
    }
    public static class ResponseData {
    }
}
