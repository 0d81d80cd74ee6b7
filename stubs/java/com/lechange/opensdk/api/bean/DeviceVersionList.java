/*
 * Request passes deviceIds as one string; each response element has an upgrade flag, a version and
 * a pre-built UpgradeInfo.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class DeviceVersionList extends com.lechange.opensdk.api.client.BaseRequest {
    public DeviceVersionList.RequestData data = new DeviceVersionList.RequestData();
    public static class RequestData {
        public String deviceIds;
        public String token;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public DeviceVersionList.ResponseData data = new DeviceVersionList.ResponseData();
    }
    public static class ResponseData {
        public java.util.List<DeviceVersionList.ResponseData.DeviceVersionListElement> deviceVersionList = new java.util.ArrayList<>();
        public static class DeviceVersionListElement {
            public boolean canBeUpgrade;
            public DeviceVersionList.ResponseData.DeviceVersionListElement.UpgradeInfo upgradeInfo = new DeviceVersionList.ResponseData.DeviceVersionListElement.UpgradeInfo();
            public String version;
            public static class UpgradeInfo {
                public String description;
                public String packageUrl;
                public String version;
            }
        }
    }
}
