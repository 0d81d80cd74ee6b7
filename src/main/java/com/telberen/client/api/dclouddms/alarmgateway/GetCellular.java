/*
 * Builds the dclouddms.alarmgateway.GetCellular request and maps the reply, which carries an
 * overall enable flag and four settings blocks of the same shape: w3g, w3g1, w3g2 and w3g3.
 * build() serializes the credentials and ids in data with Gson for buildSaasApi. createResponse()
 * supplies the Response, whose parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetCellular extends SaasApiRequest{
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Gson omits the credential and id fields while they are null, so only the fields that
        // were set appear in the JSON handed to buildSaasApi.
        return buildSaasApi("dclouddms.alarmgateway.GetCellular", gson.toJson(data), "220452");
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
        public String userId;
        public String authUserId;
        public String deviceId;
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    // A JsonParseException is printed and swallowed, leaving data null. A
                    // successful parse replaces data with a new ResponseData.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        /**
         * The four blocks start as empty objects. A reply missing one of these keys therefore
         * keeps that block non-null, with null strings and false flags.
         */
        public W3g1 w3g1 = new W3g1();
        public W3g3 w3g3 = new W3g3();
        public W3g2 w3g2 = new W3g2();
        public W3g w3g = new W3g();
        /**
         * This is a primitive, so an absent enable key reads as false.
         */
        public boolean enable;
        
        /**
         * W3g1, W3g2, W3g3 and W3g declare the same eight fields as separate classes. A change to
         * the reply shape must therefore be made in each of them.
         */
        public static class W3g1{
            public String w3gflux;
            public String userName;
            public boolean activate;
            public String password;
            public String dailNumber;
            public boolean enable;
            public String apn;
            public String authMode;
        }
        
        public static class W3g3{
            public String w3gflux;
            public String userName;
            public boolean activate;
            public String password;
            public String dailNumber;
            public boolean enable;
            public String apn;
            public String authMode;
        }
        
        public static class W3g2{
            public String w3gflux;
            public String userName;
            public boolean activate;
            public String password;
            public String dailNumber;
            public boolean enable;
            public String apn;
            public String authMode;
        }
        
        public static class W3g{
            public String w3gflux;
            public String userName;
            public boolean activate;
            public String password;
            public String dailNumber;
            public boolean enable;
            public String apn;
            public String authMode;
        }
    }
}
