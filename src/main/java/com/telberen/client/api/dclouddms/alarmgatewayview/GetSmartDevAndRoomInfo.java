/*
 * Builds a call to the gateway method dclouddms.alarmgatewayview.GetSmartDevAndRoomInfo and maps
 * its reply. The caller fills the public data field. build turns data into a JSON string with Gson
 * and passes it to buildSaasApi along with the method name and a fixed code. createResponse
 * supplies a Response whose parseData binds a reply body into ResponseData. Because build reads
 * the fields only when it runs, data must be filled before build is called.
 */
package com.telberen.client.api.dclouddms.alarmgatewayview;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetSmartDevAndRoomInfo extends SaasApiRequest {
    /**
     * Filled by the caller before build. It starts with every field null, so an untouched request
     * serializes to {} because Gson leaves null fields out by default.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // The default Gson has no naming policy, so field names become the JSON keys exactly as
        // written; for example, deviceId "A1" with roomId 3 gives {"deviceId":"A1","roomId":3}.
        String query = new Gson().toJson(data);
        // build returns whatever buildSaasApi returns, so its success value comes entirely from
        // that call.
        return buildSaasApi("dclouddms.alarmgatewayview.GetSmartDevAndRoomInfo", query, "220930");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String devPassword;
        public String devUser;
        public String sn;
        /**
         * Boxed Integer rather than int, so an unset room id stays null and is left out of the
         * query instead of being sent as 0.
         */
        public Integer roomId;
    }

    public static class ResponseData {
        /**
         * Gson runs the no-argument constructor before filling fields, so a reply with no results
         * key still yields this empty list rather than null.
         */
        public List<ResultsElement> results = new ArrayList<>();

        public static class ResultsElement {
            /**
             * When the reply lacks a key, primitive fields like this one keep 0, false or 0.0, so
             * a missing value cannot be told apart from a real zero.
             */
            public int intensity;
            public String doorState;
            public boolean volumeTest;
            public int batteryPercent;
            public String defenceAreaType;
            public int externalAlarm;
            public int powerState;
            public int disableDelay;
            public List<Integer> subSystems = new ArrayList<>();
            public String smartDevStatus;
            public int alarmState;
            public double volt;
            public int sensitivity;
            public int relayIndex;
            public List<String> armProfile = new ArrayList<>();
            public boolean alarmLedIndication;
            public List<Integer> areaNumber = new ArrayList<>();
            public boolean beepIndication;
            public int duration;
            public List<String> areaName = new ArrayList<>();
            public String model;
            public boolean ledIndication;
            public String name;
            public int online;
            public int shortAddr;
            public double temperature;
            public int volume;
            public int beepVolume;
            public boolean testEnable;
            public int signal;
            public String sn;
            public String lockStatus;
            public boolean ledEnable;
            public String testFunctionType;
            public int heartbeatOfflineTimes;
            public String status;
            public boolean viaTrace;
            public String version;
            public boolean recordEnable;
            public int relayEnable;
            public String sensorType;
            public boolean delayEnable;
            public String alarmType;
            public double ambientTemperature;
            public int heartbeatInterval;
            public List<Integer> recordChannels = new ArrayList<>();
            public String inputType;
            public String tamper;
            public int exPowerCheck;
            public int exPowerState;
            public int rssi;
            public boolean enable;
            public List<Integer> bellEnable = new ArrayList<>();
            public String type;
            public int enableDelay;
            public boolean extAlarmEnable;
            public int mac;
            public boolean fullDayAlarm;
            public boolean sosEnable;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject biz) {
            Gson gson = new Gson();
            try {
                // The org.json object is turned back into text so Gson can bind it; reply keys
                // with no matching field are ignored.
                data = gson.fromJson(biz.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A malformed body or a type mismatch, such as text where an int is expected, is
                // only printed. data then keeps its earlier value, which is null on a new
                // Response.
                e.printStackTrace();
            }
        }
    }
}
