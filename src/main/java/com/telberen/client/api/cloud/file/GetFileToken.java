/*
 * Fetches an upload token. build() turns the public data object into JSON with Gson and returns
 * what buildSaasApi reports for that JSON, the API name and a fixed code. createResponse() gives a
 * new Response whose parseData rebuilds ResponseData from the text of the JSONObject. Fill data
 * before build(), because build reads it at that moment.
 */
package com.telberen.client.api.cloud.file;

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

public class GetFileToken extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String businessType;
        /**
         * number is a primitive, so Gson always writes it, as 0 when unset, while a null
         * businessType is left out of the JSON.
         */
        public int number;
    }

    public static class ResponseData {
        // where the file is uploaded: addr:tlsPort, with the token
        public String addr;
        public int tlsPort;
        public String token;
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.file.GetFileToken", new Gson().toJson(data), "217731");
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
                // On failure the trace is only printed and data stays null on a new Response.
                e.printStackTrace();
            }
        }
    }
}
