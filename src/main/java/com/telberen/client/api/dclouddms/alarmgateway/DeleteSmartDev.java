/*
 * Builds the dclouddms.alarmgateway.DeleteSmartDev request for the smart device with the given
 * serial number, and maps the reply. build() serializes data with Gson and returns the result of
 * buildSaasApi. createResponse() supplies the Response, whose parseData maps the reply onto
 * ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteSmartDev extends SaasApiRequest{
    
    /**删除智能设备请求请求示例*/
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Fields that are still null, such as an unset sn, are omitted from the JSON by Gson.
        return buildSaasApi("dclouddms.alarmgateway.DeleteSmartDev", gson.toJson(data), "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    public static class RequestData{
        
        /**序列号*/
        public String sn;
        /**控制端用户名称*/
        public String devUser;
        /**控制端密码*/
        public String devPassword;
        /**设备ID*/
        public String deviceId;
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        public String session;
        public String id;
        /**
         * This is a primitive, so a missing result key reads as false. Callers must first check
         * that data is not null, because a parse failure leaves it null.
         */
        public boolean result;
    }
}
