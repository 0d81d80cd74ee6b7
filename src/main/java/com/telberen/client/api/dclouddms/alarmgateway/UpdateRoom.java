/*
 * Builds the dclouddms.alarmgateway.UpdateRoom request from a device's credentials and a list of
 * room entries. build() serializes data with Gson and hands the JSON to buildSaasApi. The Response
 * from createResponse() maps the reply's options array into ResponseData.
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

public class UpdateRoom extends SaasApiRequest {

    public RequestData data = new RequestData();

    public UpdateRoom() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgateway.UpdateRoom",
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
         * Each element becomes one JSON object in a rooms array. An empty list is still sent as
         * rooms: [].
         */
        public List<RoomsElement> rooms = new ArrayList<>();

        /**
         * One room entry. Its boxed fields are left out of the JSON when null, and zone is sent as
         * an integer array, [] when empty.
         */
        public static class RoomsElement {
            public Boolean enable;
            public Integer roomId;
            public String roomName;
            public List<Integer> zone = new ArrayList<>();
        }

    }

    public static class ResponseData {
        /**
         * If the reply has no options key, the initializer keeps this an empty list. If the key is
         * present with a null value, Gson sets it to null.
         */
        public List<String> options = new ArrayList<>();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Unknown keys in the reply are ignored. A malformed value throws, is printed, and
                // leaves data unassigned.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
