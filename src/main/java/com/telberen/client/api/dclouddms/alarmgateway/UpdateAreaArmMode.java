/*
 * Sends the dclouddms.alarmgateway.UpdateAreaArmMode request with the device's credentials, user
 * ids and one optional flag. Set the fields on data before calling build(), because build()
 * serializes data with Gson at that moment and passes the JSON to buildSaasApi. The reply is
 * decoded into ResponseData by the Response that createResponse() creates.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UpdateAreaArmMode extends SaasApiRequest {

    public RequestData data = new RequestData();

    public UpdateAreaArmMode() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.UpdateAreaArmMode",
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
         * Boxed type, so if this is left unset it is omitted from the JSON instead of being sent
         * as false.
         */
        public Boolean systemStatusCheckEnable;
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
                // A type mismatch in the reply throws JsonParseException. The exception is only
                // printed, and data keeps its earlier value (null on a fresh Response), so readers
                // must check for null.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
