/*
 * Builds a call to dclouddms.alarmgatewayview.GetSmartDevInfo from the caller-filled data field
 * and maps the reply. build serializes data with Gson and hands the JSON, the method name and a
 * fixed code to buildSaasApi, returning its result. createResponse supplies the Response that
 * binds a reply body into ResponseData. The request fields match those of GetSmartDevAndRoomInfo,
 * and each result element has the same fields except areaNumber and areaName.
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

public class GetSmartDevInfo extends SaasApiRequest {
    /**
     * Read only when build runs, so any change made after build does not reach the query that was
     * built.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Null fields are left out of the JSON, so only the identifiers the caller set are sent.
        String query = new Gson().toJson(data);
        return buildSaasApi("dclouddms.alarmgatewayview.GetSmartDevInfo", query, "220806");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String sn;
        public String deviceId;
        public String devPassword;
        public String devUser;
        /**
         * An Integer, so when left null the key is dropped rather than sent as 0.
         */
        public Integer roomId;
    }


    public static class ResponseData {
        /**
         * Pre-set to an empty list so a reply without results still gives a list to iterate; Gson
         * fills fields after running this constructor.
         */
        public List<ResultsElement> results = new ArrayList<>();
        public static class ResultsElement {
            public int intensity;
            public String doorState;
            public boolean volumeTest;
            public int batteryPercent;
            public String defenceAreaType;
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
            public boolean beepIndication;
            public int duration;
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
            /**
             * Absent keys leave int fields like this one at 0, the same value a device might
             * really report.
             */
            public int externalAlarm;
            public int exPowerCheck;
    }
}

public static class Response extends SaasApiResponse{
    public ResponseData data;
    @Override
    public void parseData(JSONObject biz){
        Gson gson = new Gson();
        try {
            // Gson ignores keys in the body that have no field here and leaves unmatched fields at
            // their initial values.
            this.data = gson.fromJson(biz.toString(), ResponseData.class);
        }catch (JsonParseException e){
            // Any JsonParseException, including the syntax errors Gson raises for bad numbers, is
            // printed and swallowed, leaving data null on a fresh Response.
            e.printStackTrace();
        }
    }
}

}
