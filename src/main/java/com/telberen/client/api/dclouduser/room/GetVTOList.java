/*
 * Fetches dclouduser.room.GetVTOList filtered by a type string and maps the reply into two levels.
 * The top level is a result list of devices, each with tokens and status fields, and each device
 * has its own list of channels. Gson builds the nested lists from the JSON handed to parseData,
 * one level inside the other.
 */
package com.telberen.client.api.dclouduser.room;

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

public class GetVTOList extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String type;
    }

    public static class ResponseData {
        /**
         * Starts empty and stays empty when the reply has no result key; the same holds for each
         * device's channels list.
         */
        public List<ResponseData.ResultElement> result = new ArrayList<>();
        public static class ResultElement {
            public String ownerToken;
            public String deviceId;
            public String name;
            public String playToken;
            public String ability;
            /**
             * Channels are nested under each device, so a channel's status and ability are read
             * from its own element, apart from the device-level fields of the same name.
             */
            public List<ResponseData.ResultElement.ChannelsElement> channels = new ArrayList<>();
            public String shareStatus;
            public String status;
            public String accessType;
            public String catalog;
            public String deviceModel;
            public static class ChannelsElement {
                public String channelId;
                public String channelName;
                public String status;
                public String shareFunctions;
                public String ability;
            }
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouduser.room.GetVTOList", new Gson().toJson(data), "220452");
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
