/*
 * Queries the "transfer.device.SirenLightsStatusQuery" SaaS API for a device, sending the caller's
 * clientLocalTime inside content. It reads back time, clientLocalTime, whiteLight and searchLight
 * as strings. build() serializes data, and the Response from createResponse() fills its own data
 * from the reply through Gson.
 */
package com.telberen.client.api.transfer.device;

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

public class SirenLightsStatusQuery extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public RequestData.Content content = new RequestData.Content();
        public static class Content {
            public String clientLocalTime;
        }
    }

    /**
     * Every field is a String, so a JSON number or boolean in the reply is stored as its text, and
     * any key missing from the reply leaves its field null.
     */
    public static class ResponseData {
        public String time;
        public String clientLocalTime;
        public String whiteLight;
        public String searchLight;
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.SirenLightsStatusQuery", new Gson().toJson(data), "217731");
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
