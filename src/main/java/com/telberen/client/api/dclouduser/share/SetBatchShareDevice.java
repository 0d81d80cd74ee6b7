/*
 * Prepares the remote call dclouduser.share.SetBatchShareDevice. One set of operation settings
 * (type, account, end time, functions, hosting flag) is applied to a list of devices, each
 * carrying names, a password and a device code. build() serializes data with Gson for
 * buildSaasApi. The Response from createResponse() binds the reply's userId.
 */
package com.telberen.client.api.dclouduser.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetBatchShareDevice extends SaasApiRequest {
    
    public static class RequestData {
        
        public static class DeviceListElement {
            
            public String deviceName;
            
            public String devName;
            
            public String devPassword;
            
            public String deviceCode;
            
        }
        
        public String operateType;
        
        public String endTime;
        
        public String account;
        
        /**
         * Starts empty and is sent as "deviceList":[] if nothing is added. Elements are written in
         * list order.
         */
        public List<DeviceListElement> deviceList = new ArrayList<SetBatchShareDevice.RequestData.DeviceListElement>();
        
        public String functions;
        
        /**
         * A primitive, so it is always present in the JSON and is sent as 0 when left unset.
         */
        public int hostingFlag;
        
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Only userId is bound. If the reply gives it a non-string value such as an
                // object, the parse fails, the trace is printed and data stays null.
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
        return buildSaasApi("dclouduser.share.SetBatchShareDevice", jsonRequest, "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
}
