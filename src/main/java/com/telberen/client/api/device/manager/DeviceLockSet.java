/*
 * Prepares the remote call device.manager.DeviceLockSet with a device id and an on/off flag.
 * build() serializes data with Gson for buildSaasApi, and the Response from createResponse() binds
 * the reply onto a ResponseData that holds one int.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceLockSet extends SaasApiRequest {
    
    public static class RequestData {
        
        /**
         * A primitive, so a fresh request with enable never set sends "enable":false.
         */
        public boolean enable;
        public String deviceId;
        
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException jsonPaserException) {
                jsonPaserException.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        /**
         * The only bound field; it stays 0 when the reply lacks the key.
         */
        public int _nouse;
        
    }
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(data);
        // Follows the same pattern as the other request classes, but the third argument string
        // differs from the one used by the dclouduser calls.
        return buildSaasApi("device.manager.DeviceLockSet", jsonRequest, "217731");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
}
