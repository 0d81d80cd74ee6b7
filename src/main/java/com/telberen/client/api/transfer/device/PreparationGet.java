/*
 * Reads a channel's preparation options through the transfer.device.PreparationGet call. The
 * request holds deviceId, a fixed url path and a content object with channelId. build() serializes
 * it with Gson at call time for buildSaasApi. Response.parseData maps the reply onto ResponseData,
 * which holds two string lists: the available preparations and the selected ones.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PreparationGet extends SaasApiRequest {

    public boolean build() {

        return buildSaasApi("transfer.device.PreparationGet",
                new Gson().toJson(data),
                "217731");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    public RequestData data = new RequestData();
    public static class RequestData 
    {
        public String deviceId;
        public final String url = "/device/preparation/query";
        public Content content = new Content();
        public static class Content
        {
            /**
             * Left out of content when it is null, leaving only an empty object beside the url.
             */
            public String channelId;
        }

    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData 
    {
        /**
         * Both lists start empty, so a reply that leaves one out gives an empty list instead of
         * null.
         */
        public List<String> preparations = new ArrayList<String>();
        public List<String> selected = new ArrayList<String>();
    }

}
