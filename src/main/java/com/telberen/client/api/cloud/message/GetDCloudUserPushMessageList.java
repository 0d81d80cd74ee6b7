/*
 * Fetches a list of push messages for the user. The request has only two primitive fields, and the
 * reply is a flat list of MessagesElement. build() hands the Gson-encoded request to buildSaasApi,
 * and the Response from createResponse() binds the reply through parseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDCloudUserPushMessageList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return this.buildSaasApi("cloud.message.GetDCloudUserPushMessageList", new Gson().toJson(this.data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetDCloudUserPushMessageList.Response();
    }

    public static class ResponseData {
        public List<MessagesElement> messages = new ArrayList<MessagesElement>();

        public static class MessagesElement {
            public String title;
            public String type;
            public String time;
            /**
             * A long, like RequestData.msgId, so a value read here fits that request field without
             * conversion.
             */
            public long msgId;
            public String msgType;
            public String contentH5Url;
            public String skipUrl;
            public String templateParam;
            public String messageStatus;
            public String msgSubType;
        }

    }

    public static class RequestData {
        /**
         * Both request fields are primitives, so Gson always sends them; a fresh RequestData
         * serializes as {"msgId":0,"count":0}.
         */
        public long msgId;
        public int count;
    }

    public static class Response extends SaasApiResponse {
        public GetDCloudUserPushMessageList.ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // If Gson throws JsonParseException, the stack trace is printed and data stays
                // null on a fresh Response.
                this.data = gson.fromJson(jData.toString(), GetDCloudUserPushMessageList.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
