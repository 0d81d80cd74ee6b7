/*
 * Looks up the record tied to an alarm through cloud.record.GetRecordByAlarmId. build() sends data
 * as Gson JSON through buildSaasApi. parseData copies the reply's matching keys into ResponseData.
 */
package com.telberen.client.api.cloud.record;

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

public class GetRecordByAlarmId extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String alarmId;
        public String type;
    }

    public static class ResponseData {
        /**
         * Declared as int, unlike the long recordId in QueryCloudRecords. A reply value outside
         * the int range makes Gson throw JsonSyntaxException, which the catch below treats as a
         * failed parse.
         */
        public int recordId;
        public String recordPath;
        public String thumbUrl;
        public String region;
        public int encryptMode;
        public String localBeginTime;
        public String localEndTime;
        public long size;
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.record.GetRecordByAlarmId", new Gson().toJson(data), "217731");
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
                // Keys with matching field names fill the fields and other keys are ignored.
                // Missing keys leave numbers at 0 and Strings at null.
                data = new Gson().fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
