/*
 * Reads a device's event whitelist through the transfer.device.EventWhitelistGet call. The request
 * wraps its payload: deviceId at the top level, a fixed url path, and a content object with sn
 * plus lists of event and channel names. build() serializes all of it with Gson for buildSaasApi.
 * The reply, parsed in Response.parseData, gives typed event entries and, per channel, its list of
 * events.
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

public class EventWhitelistGet extends SaasApiRequest {

    public boolean build() {

        return buildSaasApi("transfer.device.EventWhitelistGet",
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
         * Gson skips only static and transient fields by default, so this final instance field is
         * still written and every request carries the path beside deviceId and content.
         */
        public final String url = "/device/event/whitelist/query";
        public Content content = new Content();
        public static class Content
        {
            public String sn;
            /**
             * Empty lists are sent as [] rather than left out, so an untouched request still
             * carries both keys.
             */
            public List<String> events = new ArrayList<String>();
            public List<String> channels = new ArrayList<String>();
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
        public List<EventsElement> events = new ArrayList<EventsElement>();
        public static class EventsElement 
        {
            public String type;
            public String value;
        }

        public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
        public static class ChannelsElement 
        {
            /**
             * channelId is an int here, while the request names channels as strings, so a reply
             * entry without it reads as 0.
             */
            public int channelId;
            public List<String> events = new ArrayList<String>();
        }

    }

}
