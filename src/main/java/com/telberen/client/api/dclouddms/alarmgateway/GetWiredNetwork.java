/*
 * Builds the dclouddms.alarmgateway.GetWiredNetwork request and maps the reply into the device's
 * wired network settings: DNS servers, gateway, address, mask and the DHCP flag. build()
 * serializes data with Gson for buildSaasApi. createResponse() supplies the Response, whose
 * parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetWiredNetwork extends SaasApiRequest{
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Null fields, such as an unset userId, are left out of the JSON by Gson.
        return buildSaasApi("dclouddms.alarmgateway.GetWiredNetwork", gson.toJson(data), "220452");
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
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        /**
         * Starts empty, so a reply without dnsServers gives an empty list rather than null.
         */
        public List<String> dnsServers = new ArrayList<>();
        /**默认网关*/
        public String defaultGateway;
        /**ipv4Address*/
        public String ipAddress;
        /**ipv4SubnetMask*/
        public String subnetMask;
        /**
         * This is a primitive, so a missing dhcpEnable reads as false. data is null if parsing
         * failed.
         */
        public boolean dhcpEnable;
    }
}
