/*
 * Fetches a limited page of devices, with their channels and access-point entries, through the
 * share.device.SharedPageListGet call. The request carries needApInfo, bindId, acceptUserId and
 * limit, and the reply has the same device shape as BeSharedPageListGet. The caller fills data
 * before build(), which serializes it with Gson for buildSaasApi. The Response made by
 * createResponse fills ResponseData in parseData.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SharedPageListGet extends SaasApiRequest {

    /**
     * needApInfo, bindId and limit are primitives and are always written; unset they send false, 0
     * and 0. Only acceptUserId is left out when it is null.
     */
    public boolean build() {

        return buildSaasApi("share.device.SharedPageListGet",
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
        public boolean needApInfo;
        public long bindId;
        public String acceptUserId;
        public int limit;
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            // Goes through a string so that Gson, rather than org.json, does the mapping into
            // typed fields. A JsonParseException is printed and swallowed, which leaves data
            // unchanged.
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
         * Stays an empty list when the reply has no deviceList, because Gson runs the field
         * initializers through the implicit no-arg constructor.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
        public static class DeviceListElement 
        {
            public String deviceId;
            public String name;
            public String channelNum;
            public String deviceModel;
            public long bindId;
            /**
             * Filled only from a key spelled "aplist"; a key "apList" goes to the separate list
             * below, since Gson names are case-sensitive.
             */
            public List<AplistElement> aplist = new ArrayList<AplistElement>();
            public static class AplistElement 
            {
                public String apEnable;
                public String apModel;
                public String apId;
                public String apVersion;
                public String apCapacity;
                public String apType;
                public String apName;
                /**
                 * Declared as int, so a missing status shows as 0 and cannot be told apart from a
                 * real 0.
                 */
                public int apStatus;
                public String shareFunctions;
            }

            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
            public static class ChannelsElement 
            {
                public String channelId;
                public String channelName;
                public String status;
                public String shareStatus;
                public String ability;
                public String shareFunctions;
            }

            public List<ApListElement> apList = new ArrayList<ApListElement>();
            public static class ApListElement 
            {
                public String apEnable;
                public String apModel;
                public String apId;
                public String apVersion;
                public String apCapacity;
                public String apType;
                public String apName;
                public int apStatus;
                public String shareFunctions;
            }
        }

    }

}
