/*
 * Reads one flag through dclouddms.alarmgatewayview.GetDisableBeepLinkage. The caller sets data,
 * and build() serializes it with Gson and passes it to buildSaasApi. createResponse() hands back a
 * Response that parses the reply into ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgatewayview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetDisableBeepLinkage extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetDisableBeepLinkage() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgatewayview.GetDisableBeepLinkage",
                new Gson().toJson(data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * The field order differs from similar requests, but this has no effect. Gson keys the JSON by
     * name, and any null fields are omitted.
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
         * Primitive flag: false when the reply has no enable key.
         */
        public boolean enable;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // A parse failure is printed, not rethrown. data is left unassigned and so remains
                // null.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
