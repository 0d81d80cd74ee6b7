/*
 * Fetches a limited page of devices, each with its channels and access-point entries, through the
 * share.device.BeSharedPageListGet call. The caller fills data (ownerId, needApInfo, limit,
 * bindId) and then calls build(), which serializes it with Gson and hands it to buildSaasApi.
 * createResponse supplies a Response whose parseData fills ResponseData from the reply.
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

public class BeSharedPageListGet extends SaasApiRequest {

    /**
     * limit and bindId are primitives, so an unset value still goes out as 0 and needApInfo as
     * false. A null ownerId, by contrast, is dropped from the JSON.
     */
    public boolean build() {

        return buildSaasApi("share.device.BeSharedPageListGet",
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
        public String ownerId;
        public boolean needApInfo;
        public int limit;
        public long bindId;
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
         * Starts as an empty list. Gson builds the nested classes through their implicit no-arg
         * constructors, so a reply without deviceList leaves an empty list rather than null.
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
             * Gson matches field names exactly, case included, so a key "aplist" fills this list
             * and a key "apList" fills the one further down. Both element types hold the same
             * fields.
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
                 * A primitive int, so an entry without apStatus reads as 0 rather than null.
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
