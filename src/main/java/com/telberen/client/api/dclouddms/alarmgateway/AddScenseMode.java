/*
 * Builds the dclouddms.alarmgateway.AddScenseMode request, which carries a time setting and a
 * profile for a device, and maps the reply. build() serializes data with Gson for buildSaasApi,
 * passing a third argument that differs from the one the other alarmgateway requests here pass.
 * createResponse() supplies the Response that parseData fills.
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

public class AddScenseMode extends SaasApiRequest{
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Because timeProfileId, timeRepeatDay and timeEnable use the wrapper types Integer and
        // Boolean, they can stay null. Gson then drops them from the JSON instead of writing 0 or
        // false.
        return buildSaasApi("dclouddms.alarmgateway.AddScenseMode", gson.toJson(data), "220571");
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
        public String time;
        /**时间配置文件编号*/
        public Integer timeProfileId;
        /**重复天数*/
        public Integer timeRepeatDay;
        /**名称*/
        public String timeName;
        /**强制布防设置*/
        public String forceArming;
        /**设备ID*/
        public String deviceId;
        /**UserID*/
        public String userId;
        /**权限用户ID*/
        public String authUserId;
        /**是否启用时间*/
        public Boolean timeEnable;
        /**
         * Starts empty and serializes as [] if no entries are added.
         */
        public List<Integer> profileAddress = new ArrayList<>();
        /**场景模式*/
        public String profileSceneId;
        /**名称*/
        public String profileName;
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
        public int _nouse;
    }
}
