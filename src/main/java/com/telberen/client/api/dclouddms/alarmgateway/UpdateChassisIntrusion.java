/*
 * Builds the dclouddms.alarmgateway.UpdateChassisIntrusion request. The caller populates data,
 * then calls build(), which Gson-serializes data and hands the JSON, the method string and a fixed
 * code string to buildSaasApi. createResponse() gives a Response that parses the reply into a
 * ResponseData object.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UpdateChassisIntrusion extends SaasApiRequest {

    public RequestData data = new RequestData();

    public UpdateChassisIntrusion() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.UpdateChassisIntrusion",
                new Gson().toJson(data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String devUser;
        public String devPassword;
        /**
         * Null by default. With Gson's default settings a null field produces no key, so only
         * flags the caller sets reach the server.
         */
        public Boolean alarmBellEnable;
        public String userId;
        public String authUserId;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Field names act as the JSON keys, so renaming a field here or in ResponseData
                // changes what is matched. If parsing fails, data stays null.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
