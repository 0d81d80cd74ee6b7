/*
 * The response returns a single int type.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class OtherRingTypeList extends com.lechange.opensdk.api.client.BaseRequest {
    public OtherRingTypeList.RequestData data = new OtherRingTypeList.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public OtherRingTypeList.ResponseData data = new OtherRingTypeList.ResponseData();
    }
    public static class ResponseData {
        public int type;
    }
}
