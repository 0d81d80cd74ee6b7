/*
 * Builds the dclouddms.alarmgateway.GetSIAAlarmCenter request from controller credentials and a
 * device id, and maps the reply into a list of alarm center entries. build() serializes data with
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

public class GetSIAAlarmCenter extends SaasApiRequest{
    
    /**上传参数请求请求示例*/
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("dclouddms.alarmgateway.GetSIAAlarmCenter", gson.toJson(data), "220452");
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
        /**设备ID*/
        public String deviceId;
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    // If Gson rejects the JSON, the trace is printed and data stays null.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        public List<ResultsElement> results = new ArrayList<>();
        
        /**
         * Has the same fields as SetSIAAlarmCenter.RequestData.SiaAlarmCenterListElement, so an
         * entry read here can be copied field by field into a set request.
         */
        public static class ResultsElement{
            public String connectType;
            /**
             * heart, port and enable use wrapper types, so they stay null when the reply omits
             * them instead of reading as 0 or false.
             */
            public Integer heart;
            public String encryption;
            public List<String> reportEvents = new ArrayList<>();
            public Boolean enable;
            public String key;
            public Integer port;
            public String account;
            public String ip;
        }
    }
}
