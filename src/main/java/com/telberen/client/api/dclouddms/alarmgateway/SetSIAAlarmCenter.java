/*
 * Builds the dclouddms.alarmgateway.SetSIAAlarmCenter request from a list of alarm center entries
 * plus controller credentials and a device id, and maps the reply. build() serializes data with
 * Gson for buildSaasApi, and createResponse() supplies the Response that parseData fills.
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

public class SetSIAAlarmCenter extends SaasApiRequest{
    
    /**上传参数请求请求示例*/
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("dclouddms.alarmgateway.SetSIAAlarmCenter", gson.toJson(data), "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    public static class RequestData{
        /**
         * Starts empty and serializes as [] when no entries are added.
         */
        public List<SiaAlarmCenterListElement> siaAlarmCenterList = new ArrayList<>();
               
        
        /**控制端用户名称*/
        public String devUser;
        /**控制端密码*/
        public String devPassword;
        /**设备ID*/
        public String deviceId;
        
        /**
         * Has the same fields as GetSIAAlarmCenter.ResponseData.ResultsElement, so entries read
         * from that reply can be copied over field by field.
         */
        public static class SiaAlarmCenterListElement{
            public String connectType;
            /**
             * Wrapper types let heart, port and enable stay null, and Gson then leaves them out of
             * the entry's JSON.
             */
            public Integer heart;
            public String encryption;
            public List<String> reportEvents = new ArrayList<>();
            public Boolean enable;
            public String key;
            public Integer port;
            public String ip;
            public String account;
        }
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    // On a JsonParseException the trace is printed and data stays null.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        public int _nouse;
    }
}
