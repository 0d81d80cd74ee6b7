/*
 * Asks dclouddms.alarmgatewayview.GetAllAreaRoomInfo for a device's area and room list using the
 * device credentials. build() serializes data with Gson for buildSaasApi. The Response created by
 * createResponse() decodes the results array into ResultsElement objects.
 */
package com.telberen.client.api.dclouddms.alarmgatewayview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAllAreaRoomInfo extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetAllAreaRoomInfo() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgatewayview.GetAllAreaRoomInfo",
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
    }

    public static class ResponseData {
        /**
         * Stays an empty list when the reply has no results key. Each array item becomes one
         * ResultsElement, in the reply's order.
         */
        public List<ResultsElement> results = new ArrayList<>();

        /**
         * One area or room entry. id and enable are primitives, so absent keys read as 0 and
         * false, and zone is an empty list when missing.
         */
        public static class ResultsElement {
            public List<Integer> zone = new ArrayList<>();
            public String mode;
            public String name;
            public int id;
            public boolean enable;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // The JSONObject is turned back into a string so Gson can parse it. Any parse
                // failure is only printed, and data then stays null.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
