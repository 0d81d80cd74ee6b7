/*
 * Pages through devices in basic form. The caller sets the paging and filter fields in data, and
 * build() serializes them with Gson for buildSaasApi. parseData maps the reply into a deviceList
 * whose entries carry a bindId, a deviceId and nested lists of channel ids and AP ids.
 */
package com.telberen.client.api.device.list;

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

public class DeviceBasicListPageGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * A primitive long, so it is sent as 0 when unset. type and needApInfo are Strings and are
         * dropped from the body when null.
         */
        public long bindId;
        /**
         * Also primitive, so an unset limit goes out as "limit":0 rather than being omitted.
         */
        public int limit;
        public String type;
        public String needApInfo;
    }

    public static class ResponseData {
        public List<ResponseData.DeviceListElement> deviceList = new ArrayList<>();
        public static class DeviceListElement {
            public long bindId;
            public String deviceId;
            /**
             * Both nested lists start empty. An entry with no channels or aplist key still yields
             * empty lists, while an explicit JSON null replaces them with null.
             */
            public List<ResponseData.DeviceListElement.ChannelsElement> channels = new ArrayList<>();
            public List<ResponseData.DeviceListElement.AplistElement> aplist = new ArrayList<>();
            public static class AplistElement {
                public String apId;
            }
            public static class ChannelsElement {
                public String channelId;
            }
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.list.DeviceBasicListPageGet", new Gson().toJson(data), "217731");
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
