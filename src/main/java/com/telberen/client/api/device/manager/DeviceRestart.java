/*
 * Sends a single deviceId through buildSaasApi as a Gson-serialized body and expects a reply with
 * no fields. build() prepares the call and createResponse() supplies the matching Response.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/** Asks the cloud to reboot a device bound to the account. */
public class DeviceRestart extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Left out of the body when null, so an unset request sends {}.
         */
        public String deviceId;
    }

    public static class ResponseData {
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.DeviceRestart", new Gson().toJson(data), "217731");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            try {
                // Gson ignores unknown keys, so a reply object yields an empty ResponseData. A
                // JsonParseException prints the trace and leaves data null.
                data = new Gson().fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
