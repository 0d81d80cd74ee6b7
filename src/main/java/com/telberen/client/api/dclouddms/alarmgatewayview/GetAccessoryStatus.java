/*
 * Reads one accessory's status through dclouddms.alarmgatewayview.GetAccessoryStatus. The
 * accessory is picked by sn, along with the device id and credentials. build() sends these as Gson
 * JSON through buildSaasApi, and parseData copies the matching reply keys into ResponseData.
 */
package com.telberen.client.api.dclouddms.alarmgatewayview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetAccessoryStatus extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String devUser;
        public String devPassword;
        public String sn;
    }

    public static class ResponseData {
        public String ambientTemperature;
        public String sn;
        public String tamper;
        public String doorState;
        public String online;
        /**
         * name and intensity are ints while the other fields are Strings. A non-numeric reply
         * value for either makes Gson throw JsonSyntaxException, which the catch below handles,
         * leaving data null.
         */
        public int name;
        public String model;
        public String lockStatus;
        /**
         * Kept as a String, so any arithmetic on it needs the caller's own parsing.
         */
        public String batteryPercent;
        public int intensity;
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgatewayview.GetAccessoryStatus", new Gson().toJson(data), "220452");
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
                data = new Gson().fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // Only the trace is printed, and callers see data as null.
                e.printStackTrace();
            }
        }
    }
}
