/*
 * Sends device.ability.AbilityEnableConfig with enable values at two levels. Device-level entries
 * go in the device list; per-channel entries go in channels, and each channel holds a list of type
 * and enable pairs. build passes a different fixed code from the one the dclouduser requests use.
 */
package com.telberen.client.api.device.ability;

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

public class AbilityEnableConfig extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Empty lists are still sent as [], so the body carries both keys even when only one level
         * is being set.
         */
        public List<RequestData.DeviceElement> device = new ArrayList<>();
        public List<RequestData.ChannelsElement> channels = new ArrayList<>();
        public static class ChannelsElement {
            /**
             * A primitive int, so Gson always writes channelId, and an element left unset goes out
             * as channel 0. Compare the nullable Integer in AbilityEnableQuery.
             */
            public int channelId;
            public List<RequestData.ChannelsElement.DetailElement> detail = new ArrayList<>();
            public static class DetailElement {
                public String type;
                public String enable;
            }
        }
        public static class DeviceElement {
            public String type;
            public String enable;
        }
    }

    public static class ResponseData {
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.ability.AbilityEnableConfig", new Gson().toJson(data), "217731");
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
