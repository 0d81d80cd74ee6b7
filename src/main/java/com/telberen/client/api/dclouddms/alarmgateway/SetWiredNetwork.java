/*
 * Builds the request for the dclouddms.alarmgateway.SetWiredNetwork method and reads its reply.
 * The caller fills the public data object first. build() then turns it into JSON with Gson and
 * passes that JSON, the method string and a fixed code string to buildSaasApi, returning its
 * result. createResponse() supplies a Response whose parseData maps the reply onto ResponseData.
 * Changes to data made after build() are not in the request, because the JSON is produced during
 * that call.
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

public class SetWiredNetwork extends SaasApiRequest {

    public RequestData data = new RequestData();

    public SetWiredNetwork() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.SetWiredNetwork",
                new Gson().toJson(data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String defaultGateway;
        /**
         * This list starts empty, so it is sent as [] even when no entry is added. The other
         * fields left null are dropped from the JSON, which is Gson's default.
         */
        public List<String> dnsServers = new ArrayList<>();
        /**
         * A boxed Boolean lets an unset flag stay null and be left out of the request, where a
         * primitive would be sent as false.
         */
        public Boolean dhcpEnable;
        public String ipAddress;
        public String subnetMask;
        public String devUser;
        public String devPassword;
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
                // Gson matches JSON keys to field names exactly and skips keys that have no field.
                // If a value has the wrong type it throws; the catch then leaves data as it was,
                // which is null on a new Response.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
