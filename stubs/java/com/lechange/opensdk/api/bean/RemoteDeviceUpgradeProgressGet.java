package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class RemoteDeviceUpgradeProgressGet extends com.lechange.opensdk.api.client.BaseRequest {
    public RemoteDeviceUpgradeProgressGet.RequestData data = new RemoteDeviceUpgradeProgressGet.RequestData();
    public static class RequestData {
        public String deviceId;
        public String sn;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public RemoteDeviceUpgradeProgressGet.ResponseData data = new RemoteDeviceUpgradeProgressGet.ResponseData();
    }
    public static class ResponseData {
        public String percent;
        public String status;
    }
}
