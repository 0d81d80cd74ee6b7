/*
 * Looks up details for several devices in one call. The caller adds one
 * RequestData.DeviceListElement per device, and Gson serializes the list as the body for
 * buildSaasApi. parseData maps the reply's deviceList onto ResponseData entries holding
 * credentials, status fields and channels.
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

public class DeviceDetailsInfoGetByDeviceIds extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Starts empty, so a request with no elements sends "deviceList":[]. One element with
         * deviceId "D1" and nothing else set gives {"deviceList":[{"deviceId":"D1"}]}, because
         * Gson drops null fields.
         */
        public List<RequestData.DeviceListElement> deviceList = new ArrayList<>();
        public static class DeviceListElement {
            public String deviceId;
            /**
             * apList and channelList are single Strings, not arrays. Any grouping of several ids
             * must already be encoded in the string by the caller.
             */
            public String apList;
            public String channelList;
        }
    }

    public static class ResponseData {
        public List<ResponseData.DeviceListElement> deviceList = new ArrayList<>();
        public static class DeviceListElement {
            public String deviceId;
            public String name;
            public String deviceUsername;
            public String devicePassword;
            public List<ResponseData.DeviceListElement.ChannelsElement> channels = new ArrayList<>();
            public String encryptMode;
            public String ability;
            public String port;
            public String shareStatus;
            public String status;
            public String accessType;
            public String catalog;
            public String deviceModel;
            public static class ChannelsElement {
                public String channelId;
                public String channelName;
                public String status;
                public String ability;
            }
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceIds", new Gson().toJson(data), "217731");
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
                // Field names such as deviceUsername and encryptMode are matched to JSON keys
                // verbatim, so renaming a field makes that value come back null. A
                // JsonParseException prints the trace and leaves data null.
                data = new Gson().fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
