/*
 * The response reports totalBytes and usedBytes as long values.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceStorage extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceStorage.RequestData data = new DeviceStorage.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceStorage.ResponseData data = new DeviceStorage.ResponseData();
    }
    public static class ResponseData {
        public long totalBytes;
        public long usedBytes;
    }
}
