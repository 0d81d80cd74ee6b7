/*
 * Prepares the remote call dclouduser.msgmanager.SubscriptionQuery, which sends only device,
 * channel and user identifiers. The reply is bound onto a ResponseData with the same shape as the
 * request body of SubscriptionOperation, minus channelId. The flow is the same: fill data, call
 * build() to serialize it with Gson and pass it to buildSaasApi, then let the Response from
 * createResponse() parse the reply.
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

public class SubscriptionQuery extends SaasApiRequest {
    
    /**
     * All three fields are Strings, so any left null are omitted from the JSON; with none set, the
     * body is {}.
     */
    public static class RequestData {
        
        public String deviceId;
        
        public String channelId;
        
        public String userId;
        
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // A mismatched value type, such as text where cid or firstInvoke expects a number,
                // makes the whole parse fail. The trace is printed and data stays null on a fresh
                // Response.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException jsonPaserException) {
                jsonPaserException.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        public static class EventsElement {
            
            public static class CidsElement {
                
                public int cid;
                
                public List<String> groups = new ArrayList<String>();
                
            }
            
            public List<CidsElement> cids = new ArrayList<SubscriptionQuery.ResponseData.EventsElement.CidsElement>();
            
            public String type;
            
        }
        
        public String openApiMsgSwitch;
        
        public String deviceId;
        
        public String messageSwitch;
        
        public String deviceMessageSwitch;
        
        /**
         * Stays 0 when the reply omits it, so a sent 0 and a missing key look the same.
         */
        public int firstInvoke;
        
        public String userId;
        
        /**
         * Gson creates ResponseData through its no-argument constructor, so when the reply has no
         * events key this stays an empty list instead of null.
         */
        public List<EventsElement> events = new ArrayList<SubscriptionQuery.ResponseData.EventsElement>();
        
    }
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(data);
        return buildSaasApi("dclouduser.msgmanager.SubscriptionQuery", jsonRequest, "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
}
