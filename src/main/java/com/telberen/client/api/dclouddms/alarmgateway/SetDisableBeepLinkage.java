/*
 * Builds the dclouddms.alarmgateway.SetDisableBeepLinkage request, which carries one enable flag
 * for a device, and maps the reply. build() serializes data with Gson and returns the result of
 * buildSaasApi, and createResponse() supplies the Response that parseData fills.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetDisableBeepLinkage extends SaasApiRequest{
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("dclouddms.alarmgateway.SetDisableBeepLinkage", gson.toJson(data), "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    public static class RequestData{
        /**控制端用户名称*/
        public String devUser;
        /**控制端密码*/
        public String devPassword;
        public String userId;
        public String authUserId;
        public String deviceId;
        /**
         * This is a Boolean, so leaving it null drops the key from the JSON instead of writing
         * false.
         */
        public Boolean enable;
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    // On a JsonParseException the trace is printed and data stays null.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        /**
         * Reads as 0 if the reply lacks this key.
         */
        public int _nouse;
    }
}
