/*
 * Writes a device's event whitelist through the transfer.device.EventWhitelistSet call. The
 * content holds sn, typed event entries, and per-channel event lists each with an enable flag.
 * deviceId and a fixed url sit beside content in the request. build() serializes data with Gson
 * for buildSaasApi, and parseData fills a ResponseData that keeps one int.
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

public class EventWhitelistSet extends SaasApiRequest {

    public boolean build() {

        return buildSaasApi("transfer.device.EventWhitelistSet",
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
        /**
         * The url is written into the JSON with every request, since Gson includes final instance
         * fields. The caller cannot change it.
         */
        public final String url = "/device/event/whitelist/config";
        public Content content = new Content();
        public static class Content
        {
            public String sn;
            public List<EventsElement> events = new ArrayList<EventsElement>();
            public static class EventsElement 
            {
                public String type;
                public String value;
            }

            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
            public static class ChannelsElement 
            {
                public int channelId;
                public List<String> events = new ArrayList<String>();
                /**
                 * A primitive, so each channel entry always sends enable, and it is false unless
                 * it is set.
                 */
                public boolean enable;
            }

        }

    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                // A parse failure is printed and data stays null.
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
         * The only field, so anything else in the reply is dropped. It reads 0 unless the reply
         * has a key of this exact name.
         */
        public int _nouse;
    }

}
