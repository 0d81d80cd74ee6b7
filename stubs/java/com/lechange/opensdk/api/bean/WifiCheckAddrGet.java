package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class WifiCheckAddrGet extends com.lechange.opensdk.api.client.BaseRequest {
    public WifiCheckAddrGet.RequestData data = new WifiCheckAddrGet.RequestData();
    public static class RequestData {
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public WifiCheckAddrGet.ResponseData data = new WifiCheckAddrGet.ResponseData();
    }
    public static class ResponseData {
        public String addr;
    }
}
