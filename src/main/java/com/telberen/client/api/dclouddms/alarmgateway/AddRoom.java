/*
 * Builds the dclouddms.alarmgateway.AddRoom request and reads back the id of the room. build()
 * serializes data with Gson and returns the result of buildSaasApi. createResponse() supplies the
 * Response, whose parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AddRoom extends SaasApiRequest{
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Gson leaves null fields out of the JSON, so only the fields the caller set are
        // serialized.
        return buildSaasApi("dclouddms.alarmgateway.AddRoom", gson.toJson(data), "220452");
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
        /**设备ID*/
        public String deviceId;
        /**密码*/
        public String pwd;
        /**房间名称*/
        public String roomName;
        public String name;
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
        /**
         * This is a primitive int, so a reply without roomId reads as 0 rather than as missing.
         * When parsing fails, data itself stays null.
         */
        public int roomId;
    }
}
