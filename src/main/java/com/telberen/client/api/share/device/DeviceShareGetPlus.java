/*
 * Queries the share details of a device through the share.device.DeviceShareGetPlus call, using
 * deviceId, channelId and productId. build() serializes data with Gson when it is called and
 * passes it to buildSaasApi. Response.parseData maps the reply onto ResponseData, which holds the
 * share counts, a begin and end time, the owner account and one record per user the share goes to.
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

public class DeviceShareGetPlus extends SaasApiRequest {

    /**
     * Any of the three request strings left null is omitted from the JSON rather than sent as
     * null.
     */
    public boolean build() {

        return buildSaasApi("share.device.DeviceShareGetPlus",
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
        public String channelId;
        public String productId;
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                // If the reply cannot be parsed, the trace is printed and data stays null on a new
                // Response, so callers must check it before use.
                data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData 
    {
        public String shareCount;
        public String allowShareCount;
        /**
         * Most counts arrive as strings, but leftDays is a long, so a reply without it reads as 0,
         * whereas missing string fields stay null.
         */
        public long leftDays;
        public String beginTime;
        public String endTime;
        public String leftShareCount;
        public String defaultNum;
        public String ownerAccount;
        public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
        public static class ShareInfosElement 
        {
            public String userId;
            public String account;
            public String nickname;
            public String accountHash;
            public String functions;
            public String userIcon;
            public String accountStatus;
            public String shareTime;
            public String remark;
            public String friendAlias;
        }

    }

}
