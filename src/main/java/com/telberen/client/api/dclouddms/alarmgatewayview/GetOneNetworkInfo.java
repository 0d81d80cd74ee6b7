/*
 * Fetches one device's state through dclouddms.alarmgatewayview.GetOneNetworkInfo. build()
 * serializes the credentials in data with Gson for buildSaasApi. The Response from
 * createResponse() parses the reply into ResponseData. Its shape follows one result of
 * GetListInfo, without the functionVerison, currIntoNet and sup-prefixed fields; its
 * SystemInfoListElement also lacks viaTrace, smartDevStatus, relayEnable, exPowerCheck, relayIndex
 * and exPowerState. If the reply sends those keys, Gson ignores them here.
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

public class GetOneNetworkInfo extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetOneNetworkInfo() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouddms.alarmgatewayview.GetOneNetworkInfo",
                new Gson().toJson(data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * A single device, sent as a flat object, unlike the param array used by GetListInfo.
     */
    public static class RequestData {
        public String deviceId;
        public String devUser;
        public String devPassword;
    }

    /**
     * The scalar fields are primitives or Strings: missing numeric keys read as 0 and missing
     * strings as null.
     */
    public static class ResponseData {
        public String deviceId;
        public int wifiSignal;
        public int wifiIntensity;
        public String ethState;
        public String wifiState;
        public int tamper;
        public String cellularState;
        public int cellulSignal;
        public int cellulIntensity;
        public int batteryPercent;
        public int thirdGFlux;
        public int powerType;
        public String name;
        public String version;
        public int thirdGfluxByTime;
        /**
         * Both lists default to empty when their keys are absent. Each JSON array item becomes one
         * nested element, in order.
         */
        public List<SystemInfoListElement> systemInfoList = new ArrayList<>();
        public List<SimInfoElement> simInfo = new ArrayList<>();

        /**
         * One entry of systemInfoList. temperature, volt and ambientTemperature are doubles. The
         * other numeric fields are ints, so a fractional value in any of them fails the whole
         * parse.
         */
        public static class SystemInfoListElement {
            public List<Integer> subSystems = new ArrayList<>();
            public boolean enable;
            public int shortAddr;
            public String tamper;
            public int sensitivity;
            public String defenceAreaType;
            public int enableDelay;
            public String sn;
            public boolean delayEnable;
            public int signal;
            public boolean beepIndication;
            public double temperature;
            public String testFunctionType;
            public boolean testEnable;
            public int heartbeatOfflineTimes;
            public boolean volumeTest;
            public int intensity;
            public int heartbeatInterval;
            public int online;
            public int rssi;
            public int volume;
            public String doorState;
            public boolean recordEnable;
            public int alarmState;
            public int mac;
            public int batteryPercent;
            public boolean fullDayAlarm;
            public int externalAlarm;
            public List<Integer> recordChannels = new ArrayList<>();
            public String version;
            public String type;
            public List<String> armProfile = new ArrayList<>();
            public boolean sosEnable;
            public String model;
            public boolean extAlarmEnable;
            public String name;
            public String lockStatus;
            public double volt;
            public int duration;
            public boolean ledIndication;
            public double ambientTemperature;
            public int disableDelay;
        }

        /**
         * SIM entry with a status string and an index; the index is 0 when not sent.
         */
        public static class SimInfoElement {
            public String status;
            public int index;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Failures are printed and swallowed, so after a bad reply data is null rather
                // than partly filled.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
