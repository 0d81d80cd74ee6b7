/*
 * Reads stream enablement through dclouduser.devicemanager.GetStreamConfig. The deviceIds string
 * is serialized and sent with "220452". parseData maps the reply into per-device entries, each
 * holding per-channel entries.
 */
package com.telberen.client.api.dclouduser.devicemanager;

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

public class GetStreamConfig extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * A single string. It is passed through as is, with no splitting or joining done here.
         */
        public String deviceIds;
    }

    public static class ResponseData {
        public List<ResponseData.InfoElement> info = new ArrayList<>();
        public static class InfoElement {
            public String deviceId;
            /**
             * The enable flags at both device and channel level are kept as strings, not booleans.
             */
            public String enable;
            /**
             * Starts empty, so a device entry without channels gets an empty list.
             */
            public List<ResponseData.InfoElement.ChannelsElement> channels = new ArrayList<>();
            public static class ChannelsElement {
                public String channelId;
                public String enable;
            }
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouduser.devicemanager.GetStreamConfig", new Gson().toJson(data), "220452");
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
                // If any entry fails to map, the whole reply is lost and data stays null.
                data = new Gson().fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
