/*
 * Sets the selected preparations for a channel through the transfer.device.PreparationSet call.
 * deviceId, a fixed url path and a content object with channelId and the selecting list are
 * serialized with Gson when build() is called. The reply is mapped by parseData onto a
 * ResponseData holding one int, so the rest of its content is not kept.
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

public class PreparationSet extends SaasApiRequest {

    public boolean build() {

        return buildSaasApi("transfer.device.PreparationSet",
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
        public final String url = "/device/preparation/config";
        public Content content = new Content();
        public static class Content
        {
            public String channelId;
            /**
             * Sent as [] when no names are added, because Gson writes empty lists rather than
             * omitting them.
             */
            public List<String> selecting = new ArrayList<String>();
        }

    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, so data can be null afterwards.
                data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData 
    {
        public int _nouse;
    }

}
