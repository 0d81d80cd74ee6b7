/*
 * Sends a batch of user feedback entries on alarm messages, each naming a device, channel, alarm
 * ID and type, with a submit value and per-detection submit values. build() serializes the list
 * with Gson for buildSaasApi. The reply binds to a ResponseData with one int field.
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

public class SetDeviceMessageUserRecommend extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return this.buildSaasApi("cloud.message.SetDeviceMessageUserRecommend", new Gson().toJson(this.data), "217731");
    }

    @Override
    public TelberenResponse createResponse() {
        return new SetDeviceMessageUserRecommend.Response();
    }

    public static class ResponseData {
        /**
         * Gson fills it only when the reply has a key with exactly this name; otherwise it stays
         * 0.
         */
        public int _nouse;
    }

    public static class RequestData {
        public List<MsgListElement> msgList = new ArrayList<MsgListElement>();

        public static class MsgListElement {
            public String deviceId;
            public String channelId;
            /**
             * A String here, while the reading calls return alarmId as a long, so callers convert
             * before filling it.
             */
            public String alarmId;
            public String type;
            /**
             * Each DetectElement pairs a detection type with its own submit value, apart from the
             * entry-level submit.
             */
            public List<DetectElement> detect = new ArrayList<>();
            public String submit;

            public static class DetectElement {
                public String type;
                public String submit;
            }

        }

    }

    public static class Response extends SaasApiResponse {
        public SetDeviceMessageUserRecommend.ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, leaving data null on a fresh
                // Response.
                this.data = gson.fromJson(jData.toString(), SetDeviceMessageUserRecommend.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
