/*
 * Builds the dclouddms.alarmgateway.AddSmartDev request, which describes a smart device by type,
 * model and serial number, and maps the reply. build() serializes data with Gson and returns what
 * buildSaasApi returns. createResponse() supplies the Response, whose parseData maps the reply
 * onto ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AddSmartDev extends SaasApiRequest{
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("dclouddms.alarmgateway.AddSmartDev", gson.toJson(data), "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    public static class RequestData{
        
        /**智能设备的类型*/
        public String type;
        /**模块型号*/
        public String model;
        /**序列号*/
        public String sn;
        /**控制端用户名称*/
        public String devUser;
        /**控制端密码*/
        public String devPassword;
        public String senseMethod;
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
                    // The reply object is turned back into JSON text and parsed again by Gson. On
                    // a JsonParseException only a stack trace is printed, and data stays null.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        /**设备Id*/
        public String id;
        public String session;
        /**
         * This is a primitive, so a reply lacking result reads as false, the same as an explicit
         * false.
         */
        public boolean result;
    }
}
