/*
 * Sends the dclouddms.alarmgateway.UpdateLightGlobal request. build() serializes the populated
 * data object with Gson and returns whatever buildSaasApi reports. createResponse() supplies the
 * Response that decodes the reply. The only list-valued input is enables, which is sent as a JSON
 * array.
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

public class UpdateLightGlobal extends SaasApiRequest {

    public RequestData data = new RequestData();

    public UpdateLightGlobal() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.UpdateLightGlobal",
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
        public String userId;
        public String authUserId;
        /**
         * Gson writes the list in insertion order, for example [true,false,true]. An untouched
         * list is sent as [] rather than being omitted.
         */
        public List<Boolean> enables = new ArrayList<>();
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
                // On JsonParseException the trace is printed and data is not assigned, so it
                // remains null when this Response is new.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
