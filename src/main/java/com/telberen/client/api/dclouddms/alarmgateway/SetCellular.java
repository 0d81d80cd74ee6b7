/*
 * Builds the dclouddms.alarmgateway.SetCellular request, which carries four settings blocks (w3g,
 * w3g1, w3g2 and w3g3) together with controller credentials and ids, and maps the reply. build()
 * serializes data with Gson for buildSaasApi, and createResponse() supplies the Response that
 * parseData fills.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetCellular extends SaasApiRequest{
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Each block serializes as a nested object. Gson drops fields left null inside a block, so
        // an untouched block is written as {}.
        return buildSaasApi("dclouddms.alarmgateway.SetCellular", gson.toJson(data), "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    public static class RequestData{
        /**
         * The blocks start as empty objects, so callers can set their fields without creating them
         * first.
         */
        public W3g1 w3g1 = new W3g1();
        public W3g3 w3g3 = new W3g3();
        public W3g2 w3g2 = new W3g2();
        public W3g w3g = new W3g();
        
        /**控制端用户名称*/
        public String devUser;
        /**控制端密码*/
        public String devPassword;
        public String userId;
        public String authUserId;
        public String deviceId;
        
        /**
         * The four block classes repeat the same eight fields. They use Boolean where the reply
         * blocks in GetCellular use boolean, so enable and activate can be left unset and omitted.
         */
        public static class W3g1{
            public Boolean enable;
            public String userName;
            public String password;
            public String w3gflux;
            public String apn;
            public String dailNumber;
            public String authMode;
            public Boolean activate;
        }
        
        public static class W3g3{
            public Boolean enable;
            public String userName;
            public String password;
            public String w3gflux;
            public String apn;
            public String dailNumber;
            public String authMode;
            public Boolean activate;
        }
        
        public static class W3g2{
            public Boolean enable;
            public String userName;
            public String password;
            public String w3gflux;
            public String apn;
            public String dailNumber;
            public String authMode;
            public Boolean activate;
        }
        
        public static class W3g{
            public Boolean enable;
            public String userName;
            public String password;
            public String w3gflux;
            public String apn;
            public String dailNumber;
            public String authMode;
            public Boolean activate;
        }
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    // The reply's JSON text is parsed again by Gson. On failure only a trace is
                    // printed, and data stays null.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        /**
         * Reads as 0 when the reply has no _nouse key.
         */
        public int _nouse;
    }
}
