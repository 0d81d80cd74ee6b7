/*
 * Builds the dclouddms.alarmgateway.GetHeartbeatTime request for one device and reads back its
 * heartbeat time. build() serializes data with Gson and returns the result of buildSaasApi.
 * createResponse() supplies the Response, whose parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetHeartbeatTime extends SaasApiRequest{
    
    /**上心跳时间间隔请求请求示例*/
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Only deviceId is serialized. If it is null, Gson writes an empty object {}.
        return buildSaasApi("dclouddms.alarmgateway.GetHeartbeatTime", gson.toJson(data), "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    public static class RequestData{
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
        /**
         * Kept as a String exactly as it came in the reply, and null if the key is missing.
         */
        public String heartbeatTime;
    }
}
