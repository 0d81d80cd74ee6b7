/*
 * Fetches a single alarm by its ID for a given device and channel. The request names the device,
 * channel, alarm ID and type. The reply wraps one Alarm holding its pictures, detection results,
 * Skip target and smart-detect labels. build() sends the Gson-encoded request through
 * buildSaasApi, and Response.parseData binds the reply.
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

public class GetDeviceAlarmMessageByAlarmId extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return this.buildSaasApi("cloud.message.GetDeviceAlarmMessageByAlarmId", new Gson().toJson(this.data), "217731");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetDeviceAlarmMessageByAlarmId.Response();
    }

    public static class ResponseData {
        /**
         * Pre-built, so if the reply lacks an "alarm" key, data.alarm is an empty Alarm with
         * alarmId 0 and null strings, not null.
         */
        public Alarm alarm = new Alarm();

        public static class Alarm {
            public long alarmId;
            public String type;
            public String subType;
            public String title;
            public String time;
            public String token;
            public String lrecordStopTime;
            public String remark;
            public String thumbUrl;
            public List<String> picUrl = new ArrayList<>();
            public String labelType;
            public boolean hasLinkage;
            public Skip skip = new Skip();
            public List<DetectElement> detect = new ArrayList<>();
            public List<String> smartDetectList = new ArrayList<>();

            public static class DetectElement {
                public String result;
                public String type;
            }

            public static class Skip {
                public String view;
                public List<String> action = new ArrayList<>();
            }

        }

    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * Worked example: deviceId "d1" with alarmId 5 and nothing else set serializes as
         * {"deviceId":"d1","alarmId":5}. channelId and type are dropped while null, but alarmId is
         * always written, even as 0.
         */
        public long alarmId;
        public String type;
    }

    public static class Response extends SaasApiResponse {
        public GetDeviceAlarmMessageByAlarmId.ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // On JsonParseException the trace is printed and data remains null for a freshly
                // created Response.
                this.data = gson.fromJson(jData.toString(), GetDeviceAlarmMessageByAlarmId.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
