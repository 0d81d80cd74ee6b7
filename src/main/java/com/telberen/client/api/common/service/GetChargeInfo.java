/*
 * Builds the common.service.GetChargeInfo request and reads its reply into typed objects. The
 * caller fills the public data fields, and build() turns them into JSON with Gson for
 * buildSaasApi. createResponse() hands out the Response, whose parseData maps the reply onto a
 * list of service entries.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetChargeInfo extends SaasApiRequest{
    
    /**请求的数据*/
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Gson leaves out null fields, so an unset serviceType or homeShowType is absent from the
        // JSON rather than written as null. Whatever buildSaasApi returns is passed back
        // unchanged.
        return buildSaasApi("common.service.GetChargeInfo", gson.toJson(data), "217731");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    public static class RequestData{
        
        /**服务类型*/
        public String serviceType;
        /**显示类型*/
        public String homeShowType;
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    // On a JsonParseException only the trace is printed, and data keeps its prior
                    // value, which is null for a fresh Response.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    public static class ResponseData{
        /**
         * Starts empty, so a reply without a services key yields an empty list.
         */
        public List<ServicesElement> services = new ArrayList<>();
        
        
        public static class ServicesElement{
            /**服务名*/
            public String name;
            /**url*/
            public String url;
            /**引导链接*/
            public String buttonLink;
            /**备注*/
            public String mark;
            /**服务类型*/
            public String serviceType;
            /**描述*/
            public String desc;
            /**图标*/
            public String icon;
        }
    }
}
