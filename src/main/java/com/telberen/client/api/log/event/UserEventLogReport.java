/*
 * Uploads log entries under "log.event.UserEventLogReport". The caller appends LogsElement items
 * (id, start and stop timestamps, object, name, content) to data.logs, and build serializes data
 * with Gson and passes it with a fixed string to buildSaasApi. createResponse supplies the
 * Response that parses the reply.
 */
package com.telberen.client.api.log.event;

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

public class UserEventLogReport extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * An empty list still serializes, giving {"logs":[]}. Within each element, String fields
         * left null are dropped from its JSON object, while the two long timestamps always appear.
         */
        public List<RequestData.LogsElement> logs = new ArrayList<>();
        public static class LogsElement {
            public String id;
            public long startTimestamp;
            public long stopTimestamp;
            public String object;
            public String name;
            public String content;
        }
    }

    public static class ResponseData {
    }

    @Override
    public boolean build() {
        return buildSaasApi("log.event.UserEventLogReport", new Gson().toJson(data), "217731");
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
                e.printStackTrace();
            }
        }
    }
}
