/*
 * Builds the dclouddms.alarmgateway.SetHeartbeatTime request from a device id and a heartbeat
 * interval, and maps the reply. build() serializes data with Gson for buildSaasApi.
 * createResponse() supplies the Response, whose parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetHeartbeatTime extends SaasApiRequest{
    
    /**上心跳时间间隔请求请求示例*/
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // heartbeatTime is written as a JSON string, the same type in which GetHeartbeatTime reads
        // it back. Null fields are left out.
        return buildSaasApi("dclouddms.alarmgateway.SetHeartbeatTime", gson.toJson(data), "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    public static class RequestData{
        
        /**时间间隔*/
        public String heartbeatTime;
        public String deviceId;
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    // If parsing fails, only a trace is printed and data stays null.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        public int _nouse;
    }
}
