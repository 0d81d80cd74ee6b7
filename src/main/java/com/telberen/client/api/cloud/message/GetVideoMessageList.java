/*
 * Lists messages for a channelId and deviceId. build() serializes data with Gson and returns the
 * outcome of buildSaasApi. createResponse() supplies a Response whose parseData maps the
 * JSONObject's text onto ResponseData.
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

public class GetVideoMessageList extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public long msgId;
        /**
         * msgId and count are primitives and always sent, as 0 when unset. channelId or deviceId
         * left null is dropped from the JSON.
         */
        public int count;
        public String channelId;
        public String deviceId;
    }

    public static class ResponseData {
        /**
         * A reply without messages leaves this initial empty list.
         */
        public List<ResponseData.MessagesElement> messages = new ArrayList<>();
        public static class MessagesElement {
            public String deviceId;
            public String channelId;
            public long msgId;
            public String picUrl;
            public String time;
            public String name;
            public String recordToken;
            /**
             * Read as an int, unlike msgId, which is a long.
             */
            public int recordId;
            public String region;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetVideoMessageList", new Gson().toJson(data), "217731");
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
                // A JsonParseException is printed only, leaving data null on a new Response, so
                // check it before reading messages.
                e.printStackTrace();
            }
        }
    }
}
