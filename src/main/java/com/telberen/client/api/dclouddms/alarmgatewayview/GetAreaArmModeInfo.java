/*
 * Reads one setting through dclouddms.alarmgatewayview.GetAreaArmModeInfo. The caller fills data
 * with the device id, credentials and user ids, then calls build(), which Gson-serializes data for
 * buildSaasApi. createResponse() provides the Response that maps the reply onto ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgatewayview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetAreaArmModeInfo extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetAreaArmModeInfo() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgatewayview.GetAreaArmModeInfo",
                new Gson().toJson(data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * All fields are Strings that are null until set. Any left null are absent from the request
     * JSON.
     */
    public static class RequestData {
        public String deviceId;
        public String userId;
        public String devUser;
        public String devPassword;
        public String authUserId;
    }

    public static class ResponseData {
        /**
         * A primitive, so a reply missing this key yields false, the same as a reported false.
         */
        public boolean systemStatusCheckEnable;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // On a malformed reply the exception is printed and data keeps its previous value.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
