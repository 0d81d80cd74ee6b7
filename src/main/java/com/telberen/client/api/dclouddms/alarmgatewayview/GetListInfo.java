/*
 * Queries dclouddms.alarmgatewayview.GetListInfo for several devices at once. The caller adds one
 * ParamElement per device to data.param, then calls build(), which Gson-serializes the whole list
 * and passes it with its own fixed code string to buildSaasApi. The Response from createResponse()
 * decodes the reply's results array into one ResultsElement per entry. Each of those has nested
 * SIM entries and a systemInfoList of per-device-entry details. Nothing in the code ties a result
 * to its request entry by position, so deviceId in each result is the field to match on.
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

public class GetListInfo extends SaasApiRequest {

    public RequestData data = new RequestData();

    public GetListInfo() {
    }

    @Override
    public boolean build() {
        // The third argument differs from the single-device view requests in this package and
        // should be kept as is.
        return buildSaasApi("dclouddms.alarmgatewayview.GetListInfo",
                new Gson().toJson(data), "220786");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * With no elements added, the request body is {"param":[]}. With two devices it becomes an
         * array of two objects, each holding only the fields set on that element.
         */
        public List<ParamElement> param = new ArrayList<>();

        /**
         * One device to query. Fields left null are omitted from that device's JSON object.
         */
        public static class ParamElement {
            public String deviceId;
            public String devPassword;
            public String devUser;
        }
    }

    public static class ResponseData {
        /**
         * Empty when the reply has no results key, so iterating it needs no null check in that
         * case.
         */
        public List<ResultsElement> results = new ArrayList<>();

        /**
         * One result entry. Field names are used verbatim as JSON keys, so functionVerison,
         * cellulSignal and thirdGfluxByTime match only keys spelled exactly that way. Missing
         * primitive keys read as 0 or false.
         */
        public static class ResultsElement {
            public String deviceId;
            public int wifiSignal;
            public int wifiIntensity;
            public String ethState;
            public String wifiState;
            public int functionVerison;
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
            public int supSIMType;
            public boolean supChangeNet;
            public int supArmCheck;
            public boolean supDisableSensor;
            public boolean supSIA;
            public String currIntoNet;
            public boolean supDisableLed;
            public boolean supFluxStat;
            /**
             * Empty lists are the defaults here when the reply omits these keys. An explicit JSON
             * null sets them to null instead.
             */
            public List<SimInfoElement> simInfo = new ArrayList<>();
            public List<String> supSensorType = new ArrayList<>();
            public List<SystemInfoListElement> systemInfoList = new ArrayList<>();

            /**
             * A status string with an index. When the reply gives no index, it defaults to 0.
             */
            public static class SimInfoElement {
                public String status;
                public int index;
            }

            /**
             * Details for one item in systemInfoList. Numbers the reply sends with fractions must
             * land in the double fields: a fractional value in an int field makes Gson throw,
             * which fails the whole parse.
             */
            public static class SystemInfoListElement {
                public List<Integer> subSystems = new ArrayList<>();
                public boolean enable;
                public int shortAddr;
                public String tamper;
                public int sensitivity;
                public String defenceAreaType;
                public int enableDelay;
                public boolean viaTrace;
                public String sn;
                public boolean delayEnable;
                public int signal;
                public boolean beepIndication;
                /**
                 * temperature, volt and ambientTemperature are doubles, so both integer and
                 * fractional JSON numbers fit.
                 */
                public double temperature;
                public String testFunctionType;
                public boolean testEnable;
                public int heartbeatOfflineTimes;
                public boolean volumeTest;
                public int intensity;
                public int heartbeatInterval;
                /**
                 * online is read as an int rather than a boolean, so a JSON true or false here
                 * makes the parse fail.
                 */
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
                /**
                 * recordChannels and armProfile stay empty lists when the reply omits them.
                 */
                public List<Integer> recordChannels = new ArrayList<>();
                public String version;
                public String type;
                public List<String> armProfile = new ArrayList<>();
                public boolean sosEnable;
                public String model;
                public boolean extAlarmEnable;
                public String smartDevStatus;
                public String name;
                public String lockStatus;
                public double volt;
                public int duration;
                public boolean ledIndication;
                public int relayEnable;
                public int exPowerCheck;
                public double ambientTemperature;
                public int relayIndex;
                public int exPowerState;
                public int disableDelay;
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // One bad value anywhere in the nested structure aborts the whole parse. The
                // exception is printed and data stays null, so no partial results are kept.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
