/*
 * Reads one flag through dclouddms.alarmgatewayview.GetNetAccessPriority. build() serializes the
 * caller-filled data object with Gson and hands it to buildSaasApi. The Response from
 * createResponse() maps the reply onto ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgatewayview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetNetAccessPriority extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetNetAccessPriority() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgatewayview.GetNetAccessPriority",
                new Gson().toJson(data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Only the fields set by the caller appear in the request. Null ones are dropped by Gson's
     * default settings.
     */
    public static class RequestData {
        public String deviceId;
        public String userId;
        public String devPassword;
        public String devUser;
        public String authUserId;
    }

    public static class ResponseData {
        /**
         * A primitive that reads false when the reply has no enable key.
         */
        public boolean enable;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Invalid JSON types throw JsonParseException, which is printed. data is then left
                // null on a fresh Response.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
