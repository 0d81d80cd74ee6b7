/*
 * Requests dclouddms.alarmgatewayview.GetAddApInfo for one device, identified by deviceId and sn.
 * build() serializes data with Gson and passes it to buildSaasApi. The Response from
 * createResponse() fills ResponseData with the fields described in the reply.
 */
package com.telberen.client.api.dclouddms.alarmgatewayview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetAddApInfo extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetAddApInfo() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgatewayview.GetAddApInfo",
                new Gson().toJson(data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Both fields are Strings left null until set; a null one is omitted from the request JSON.
     */
    public static class RequestData {
        public String deviceId;
        public String sn;
    }

    public static class ResponseData {
        public String appId;
        /**
         * Read as a String, not a boolean. A reply sending a JSON boolean here is coerced by
         * Gson's lenient string adapter rather than rejected.
         */
        public String apEnable;
        /**
         * Primitive fields here default to 0 or false when the reply lacks their keys.
         */
        public int apStatus;
        public boolean canBeUpgrade;
        public String upgradeDescription;
        public String apVersion;
        public String upgradeVersion;
        public String upgradeUrl;
        public boolean isExist;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // A type mismatch throws JsonParseException, which is printed. data is then not
                // set and stays null.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
