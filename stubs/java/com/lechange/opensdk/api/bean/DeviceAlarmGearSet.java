/*
 * Request carries string ids, a token and a gear; the response data has no fields.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceAlarmGearSet extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceAlarmGearSet.RequestData data = new DeviceAlarmGearSet.RequestData();
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String gear;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceAlarmGearSet.ResponseData data = new DeviceAlarmGearSet.ResponseData();
    }
    public static class ResponseData {
    }
}
