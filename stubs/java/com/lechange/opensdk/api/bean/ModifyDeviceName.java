/*
 * Request carries ids, a token and the new name; the response is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class ModifyDeviceName extends com.lechange.opensdk.api.client.BaseRequest {
    public ModifyDeviceName.RequestData data = new ModifyDeviceName.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String name;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public ModifyDeviceName.ResponseData data = new ModifyDeviceName.ResponseData();
    }
    public static class ResponseData {
    }
}
