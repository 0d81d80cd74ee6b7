/*
 * Request mixes string fields with an int type; the response data is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceRingtoneSet extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceRingtoneSet.RequestData data = new DeviceRingtoneSet.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String name;
        public String relateType;
        public String token;
        public int type;
        public String url;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceRingtoneSet.ResponseData data = new DeviceRingtoneSet.ResponseData();
    }
    public static class ResponseData {
    }
}
