/*
 * Queries one device's alarm messages, filtered by channel, alarm type, a time window and alarm-ID
 * bounds, with a count. build() serializes RequestData with Gson and passes it to buildSaasApi
 * under its own code string. Response.parseData binds the reply into a name plus a list of alarms.
 * Each alarm can carry detection results, a Skip with a view and action list, and smart-detect
 * labels.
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

public class GetDeviceAlarmMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Encodes data at the time of the call, so every field must be set before build() runs.
        return buildSaasApi("cloud.message.GetDeviceAlarmMessage",
                            new Gson().toJson(this.data), "217731");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String alarmType;
        public String beginTime;
        public String endTime;
        /**
         * The long bounds are always serialized, as 0 when unset. The String twins beginAlarmIdStr
         * and endAlarmIdStr are sent only when non-null, so a request can carry both forms of the
         * same bound.
         */
        public long beginAlarmId;
        public long endAlarmId;
        public String beginAlarmIdStr;
        public String endAlarmIdStr;
        public int count;
    }

    public static class ResponseData {
        public String name;
        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

        public static class AlarmsElement {
            public String channelId;
            public long alarmId;
            public String type;
            /**
             * Declared int here, so Gson needs a numeric value, or a string it can read as one, or
             * parsing fails.
             */
            public int typeInt;
            public String subType;
            public String title;
            public String time;
            public String token;
            public String lrecordStopTime;
            public String remark;
            public String thumbUrl;
            public List<String> picUrl = new ArrayList<>();
            public List<DetectElement> detect = new ArrayList<>();
            /**
             * Starts as an empty Skip, so a reply without "skip" leaves a non-null object whose
             * view is null and whose action list is empty.
             */
            public Skip skip = new Skip();
            public String objectType;
            public String labelType;
            public boolean isVeriFace;
            public String alarmIdStr;
            public boolean hasLinkage;
            public List<String> smartDetectList = new ArrayList<>();

            public static class Skip {
                public String view;
                public List<String> action = new ArrayList<>();
            }

            public static class DetectElement {
                public String type;
                public String result;
            }

        }

    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // Re-encodes the org.json object as text for Gson. A JsonParseException is printed
                // and not rethrown, and data keeps its prior value.
                this.data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

}
