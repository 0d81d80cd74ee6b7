/*
 * Request carries a username with old and new passwords; the response is empty.
 */
package com.lechange.opensdk.api.bean;

// Open platform stand-in: request bean with the fields its callers use.
public class ModifyDevicePwd extends com.lechange.opensdk.api.client.BaseRequest {
    public ModifyDevicePwd.RequestData data = new ModifyDevicePwd.RequestData();
    public static class RequestData {
        public String deviceId;
        public String newPwd;
        public String oldPwd;
        public String token;
        public String username;
    }
    public static class Response extends com.lechange.opensdk.api.client.BaseResponse {
        public ModifyDevicePwd.ResponseData data = new ModifyDevicePwd.ResponseData();
    }
    public static class ResponseData {
    }
}
