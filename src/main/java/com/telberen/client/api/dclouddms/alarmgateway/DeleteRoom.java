/*
 * Builds the dclouddms.alarmgateway.DeleteRoom request for one room of a device, and maps the
 * reply into a list of option strings. build() serializes data with Gson for buildSaasApi.
 * createResponse() supplies the Response, whose parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteRoom extends SaasApiRequest{
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("dclouddms.alarmgateway.DeleteRoom", gson.toJson(data), "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    /**
     * roomId is an Integer, so an unset id is left out of the JSON by Gson rather than written as
     * 0.
     */
    public static class RequestData{
        
        /**控制端用户名称*/
        public String devUser;
        /**控制端密码*/
        public String devPassword;
        /**设备ID*/
        public String deviceId;
        /**房间Id*/
        public Integer roomId;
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
         * Starts empty, so a reply without options gives an empty list. If parsing fails, data
         * itself is null.
         */
        public List<String> options = new ArrayList<>();
    }
}
