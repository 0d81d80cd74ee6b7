package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class UnBindDeviceInfo extends com.lechange.opensdk.api.client.BaseRequest {
    public UnBindDeviceInfo.RequestData data = new UnBindDeviceInfo.RequestData();
    public static class RequestData {
        public String deviceId;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public UnBindDeviceInfo.ResponseData data = new UnBindDeviceInfo.ResponseData();
    }
    public static class ResponseData {
        public String ability;
        public String accessType;
        public String bindStatus;
        public String catalog;
        public String channelNum;
        public String deviceExist;
        public String deviceModel;
        public String modelName;
        public String owner;
        public String port;
        public String status;
        public String type;
    }
}
