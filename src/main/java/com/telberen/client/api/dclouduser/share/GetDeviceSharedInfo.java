/*
 * Prepares the remote call dclouduser.share.GetDeviceSharedInfo for a single deviceCode and binds
 * the reply onto ResponseData. The reply holds an owner account, three count strings and a list of
 * share entries; each entry has account, user, company, time, status and permission fields, all
 * kept as Strings. build() serializes data with Gson for buildSaasApi, and the Response from
 * createResponse() does the parsing.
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

public class GetDeviceSharedInfo extends SaasApiRequest {
    
    public static class RequestData {
        
        /**
         * The only request field. If it is null, Gson leaves it out and the request body is just
         * {}.
         */
        public String deviceCode;
        
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Text is bound to fields by exact key name. Reply keys with no matching field are
                // ignored, and matching fields with no key keep their initial values.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException jsonPaserException) {
                jsonPaserException.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        public static class ShareInfoListElement {
            
            public String account;
            
            public String configureTime;
            
            public String userId;
            
            public String accountStatus;
            
            public String shareType;
            
            public String shareTime;
            
            public String functions;
            
            public String arcAuth;
            
            public String picPath;
            
            public String status;
            
            public String companyName;
            
            public String reason;
            
            public String companyId;
            
            public String date;
            
        }
        
        /**
         * The counts are Strings. Gson's string handling also accepts JSON numbers, so a reply
         * value 5 arrives as "5" and must be parsed before any arithmetic.
         */
        public String allowShareCount;
        
        public String leftShareCount;
        
        /**
         * Starts empty, so a reply with no shareInfoList key gives an empty list rather than null.
         */
        public List<ShareInfoListElement> shareInfoList = new ArrayList<GetDeviceSharedInfo.ResponseData.ShareInfoListElement>();
        
        public String shareCount;
        
        public String ownerAccount;
        
    }
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(data);
        return buildSaasApi("dclouduser.share.GetDeviceSharedInfo", jsonRequest, "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
}
