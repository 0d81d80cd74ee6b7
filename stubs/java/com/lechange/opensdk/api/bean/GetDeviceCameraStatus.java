/*
 * The response status is typed as CharSequence, not String.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class GetDeviceCameraStatus extends com.lechange.opensdk.api.client.BaseRequest {
    public GetDeviceCameraStatus.RequestData data = new GetDeviceCameraStatus.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String enableType;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public GetDeviceCameraStatus.ResponseData data = new GetDeviceCameraStatus.ResponseData();
    }
    public static class ResponseData {
        public CharSequence status;
    }
}
