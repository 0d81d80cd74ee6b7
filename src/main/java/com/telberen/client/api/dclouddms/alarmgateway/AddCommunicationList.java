/*
 * Builds the dclouddms.alarmgateway.AddCommunicationList request from controller credentials, user
 * and device ids and two event-type lists, and maps the reply. build() serializes data with Gson
 * for buildSaasApi, and createResponse() supplies the Response that parseData fills.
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

public class AddCommunicationList extends SaasApiRequest{
    
    /**添加用户请求请求示例*/
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("dclouddms.alarmgateway.AddCommunicationList", gson.toJson(data), "220452");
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
        public String mobile;
        /**用户ID*/
        public String userId;
        /**授权用户ID*/
        public String authUserId;
        /**设备ID*/
        public String deviceId;
        /**
         * Both event-type lists start empty, so they serialize as [] when nothing is added. The
         * String fields, by contrast, are omitted by Gson while they are null.
         */
        public List<String> smsEventType = new ArrayList<>();
        public List<String> callEventType = new ArrayList<>();
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    // A JsonParseException is only printed, and data then stays null.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        /**
         * If the reply has no _nouse key, the field stays 0.
         */
        public int _nouse;
    }
}
