/*
 * Request sets one type and value; the response is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class LightGearSet extends com.lechange.opensdk.api.client.BaseRequest {
    public LightGearSet.RequestData data = new LightGearSet.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
        public String type;
        public String value;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public LightGearSet.ResponseData data = new LightGearSet.ResponseData();
    }
    public static class ResponseData {
    }
}
