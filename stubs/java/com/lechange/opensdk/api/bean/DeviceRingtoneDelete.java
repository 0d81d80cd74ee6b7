/*
 * Request takes string ids, an int index and a relateType; the response data is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceRingtoneDelete extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceRingtoneDelete.RequestData data = new DeviceRingtoneDelete.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public int index;
        public String relateType;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceRingtoneDelete.ResponseData data = new DeviceRingtoneDelete.ResponseData();
    }
    public static class ResponseData {
    }
}
