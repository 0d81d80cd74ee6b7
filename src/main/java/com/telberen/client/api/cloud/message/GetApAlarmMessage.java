/*
 * Queries the alarm records of an access point. build() serializes the filters in data with Gson
 * and returns what buildSaasApi reports. The Response from createResponse() rebuilds ResponseData
 * from the text of the JSONObject given to parseData.
 */
package com.telberen.client.api.cloud.message;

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

public class GetApAlarmMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String apId;
        public String beginTime;
        public String endTime;
        /**
         * beginAlarmId, endAlarmId and count are primitives, so Gson always writes them, as 0 when
         * unset. Only the string filters can be left out, by leaving them null.
         */
        public long beginAlarmId;
        public long endAlarmId;
        public int count;
    }

    public static class ResponseData {
        /**
         * A reply without an alarms key leaves this initial empty list in place.
         */
        public List<ResponseData.AlarmsElement> alarms = new ArrayList<>();
        public static class AlarmsElement {
            public long alarmId;
            public String type;
            public boolean hasLinkage;
            public String time;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetApAlarmMessage", new Gson().toJson(data), "217731");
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
                // After a JsonParseException the trace is printed and data keeps its prior value,
                // null on a new Response, so check data before reading alarms.
                e.printStackTrace();
            }
        }
    }
}
