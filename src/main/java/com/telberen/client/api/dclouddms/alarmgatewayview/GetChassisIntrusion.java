/*
 * Reads one flag through dclouddms.alarmgatewayview.GetChassisIntrusion. build() Gson-serializes
 * the caller-filled data object and hands it to buildSaasApi. The Response returned by
 * createResponse() decodes the reply into ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgatewayview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetChassisIntrusion extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetChassisIntrusion() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgatewayview.GetChassisIntrusion",
                new Gson().toJson(data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * These values go out as JSON keys named exactly like the fields. Unset ones are omitted.
     */
    public static class RequestData {
        public String deviceId;
        public String devUser;
        public String devPassword;
        public String userId;
        public String authUserId;
    }

    public static class ResponseData {
        /**
         * Defaults to false if the reply lacks the key, so false can also mean "not reported".
         */
        public boolean alarmBellEnable;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // JsonParseException is caught and printed only, and data stays null after a
                // failed first parse.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
