/*
 * Prepares the remote call dclouduser.msgmanager.SubscriptionOperation. A caller fills the public
 * data tree with device, channel and user identifiers, several switch strings and a list of event
 * types, each holding cid entries with their group names. build() turns that tree into JSON with
 * Gson and passes it to buildSaasApi. createResponse() supplies a Response whose parseData binds
 * the reply onto a ResponseData that holds a single int.
 */
package com.telberen.client.api.dclouduser.msgmanager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubscriptionOperation extends SaasApiRequest {
    
    public static class RequestData {
        
        public static class EventsElement {
            
            public static class CidsElement {
                
                public int cid;
                
                public List<String> groups = new ArrayList<String>();
                
            }
            
            /**
             * Starts as an empty list, so an event with no cids added is sent as "cids":[] rather
             * than being left out of the JSON.
             */
            public List<CidsElement> cids = new ArrayList<SubscriptionOperation.RequestData.EventsElement.CidsElement>();
            
            public String type;
            
        }
        
        public String openApiMsgSwitch;
        
        public String deviceId;
        
        public String messageSwitch;
        
        public String channelId;
        
        public String deviceMessageSwitch;
        
        public List<EventsElement> events = new ArrayList<SubscriptionOperation.RequestData.EventsElement>();
        
        /**
         * An int, so Gson always writes it: left unset it is sent as 0. The String fields, by
         * contrast, are dropped from the JSON while null under Gson's default settings.
         */
        public int firstInvoke;
        
        public String userId;
        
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
        
        public int _nouse;
        
    }
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The JSON string is taken from data at this moment, so changes made to data after build()
        // returns cannot reach the string already passed on.
        String jsonRequest = gson.toJson(data);
        return buildSaasApi("dclouduser.msgmanager.SubscriptionOperation", jsonRequest, "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
}
