/*
 * Request takes a device id and token; the response gives onLine.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceOnline extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceOnline.RequestData data = new DeviceOnline.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceOnline.ResponseData data = new DeviceOnline.ResponseData();
    }
    public static class ResponseData {
        public boolean onLine;
    }
}
