/*
 * Prepares the remote call dclouduser.share.SetShareDevice for one device and binds the reply's
 * userId. As in the other request classes here, build() serializes data with Gson for
 * buildSaasApi, and the Response from createResponse() parses the reply.
 */
package com.telberen.client.api.dclouduser.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetShareDevice extends SaasApiRequest {
    
    /**
     * Holds in one flat object the fields that SetBatchShareDevice splits between its top level
     * and its device list. It adds arcAuth and has no hostingFlag. Every field is a String, so any
     * left null are left out of the JSON.
     */
    public static class RequestData {
        
        public String operateType;
        
        public String account;
        
        public String endTime;
        
        public String functions;
        
        public String deviceName;
        
        public String devName;
        
        public String arcAuth;
        
        public String devPassword;
        
        public String deviceCode;
        
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Stays null if the parse throws, so callers should check data before reading
                // userId.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException jsonPaserException) {
                jsonPaserException.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        public String userId;
        
    }
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(data);
        return buildSaasApi("dclouduser.share.SetShareDevice", jsonRequest, "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
}
