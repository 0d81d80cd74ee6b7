/*
 * Sends dclouddms.alarmgatewayview.SetNetAccessPriority with the fields in data serialized by
 * Gson, and maps the reply through Response. build returns buildSaasApi's result, and
 * createResponse supplies the object that parses the body.
 */
package com.telberen.client.api.dclouddms.alarmgatewayview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetNetAccessPriority extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        String query = new Gson().toJson(data);
        return buildSaasApi("dclouddms.alarmgatewayview.SetNetAccessPriority", query, "220452");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String userId;
        public String devPassword;
        public String devUser;
        public String authUserId;
        /**
         * A Boolean so that an unset value is omitted from the query; both true and false are sent
         * explicitly once set.
         */
        public Boolean enable;


    }


    public static class ResponseData {
        /**
         * The only mapped field. Other reply keys are dropped, so after a successful parse it
         * stays 0 unless the body carries a _nouse key.
         */
        public int _nouse;
}

public static class Response extends SaasApiResponse{
    public ResponseData data;
    @Override
    public void parseData(JSONObject biz){
        Gson gson = new Gson();
        try {
            this.data = gson.fromJson(biz.toString(), ResponseData.class);
        }catch (JsonParseException e){
            // A parse failure is only printed, so data stays null.
            e.printStackTrace();
        }
    }
}

}
