/*
 * The response gives the volume as an int percent.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class GetDoorbellMusicVolume extends com.lechange.opensdk.api.client.BaseRequest {
    public GetDoorbellMusicVolume.RequestData data = new GetDoorbellMusicVolume.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public GetDoorbellMusicVolume.ResponseData data = new GetDoorbellMusicVolume.ResponseData();
    }
    public static class ResponseData {
        public int percent;
    }
}
