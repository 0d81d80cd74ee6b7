/*
 * Fetches the records tied to one alarm of an access point. build() serializes alarmId, apId and
 * deviceId with Gson and returns the result of buildSaasApi. createResponse() supplies a Response
 * that fills ResponseData from the JSONObject's text through Gson.
 */
package com.telberen.client.api.cloud.message;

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

public class GetApLinkageMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * alarmId is a primitive and is always sent, as 0 if never set, while null strings are
         * omitted.
         */
        public long alarmId;
        public String apId;
        public String deviceId;
    }

    public static class ResponseData {
        public List<ResponseData.AlarmsElement> alarms = new ArrayList<>();
        public static class AlarmsElement {
            public int alarmId;
            public String deviceId;
            public String channelId;
            public String name;
            public String type;
            /**
             * picUrl is a list of strings that stays empty when an element has no picUrl key.
             * thumbUrl and token are single strings.
             */
            public List<String> picUrl = new ArrayList<>();
            public String thumbUrl;
            public String token;
            public String time;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetApLinkageMessage", new Gson().toJson(data), "217731");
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
                // A parse failure is printed only, so data remains null on a fresh Response.
                e.printStackTrace();
            }
        }
    }
}
