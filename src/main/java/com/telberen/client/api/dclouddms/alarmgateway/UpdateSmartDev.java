/*
 * Builds the dclouddms.alarmgateway.UpdateSmartDev request, which carries many per-device settings
 * in one flat RequestData. build() Gson-serializes data and passes it, with a fixed code string
 * different from the one the other alarmgateway requests use, to buildSaasApi. createResponse()
 * supplies a Response whose parseData reads a single result flag. Fill data before build(), since
 * the JSON is produced only during that call.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateSmartDev extends SaasApiRequest {

    public RequestData data = new RequestData();

    public UpdateSmartDev() {
    }

    @Override
    public boolean build() {
        // The third argument here differs from most requests in this package; keep it as it is
        // when copying this method.
        return buildSaasApi("dclouddms.alarmgateway.UpdateSmartDev",
                new Gson().toJson(data), "220805");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * The scalar fields are all boxed, so a caller can set only the ones to change. For example,
     * setting just deviceId and roomId sends only those two keys plus the list fields, because
     * Gson drops nulls by default.
     */
    public static class RequestData {
        public String deviceId;
        public String sn;
        public Integer shortAddr;
        public String tamper;
        public Boolean alarmDelayEnable;
        public Integer alarmEnableDelay;
        public Integer alarmDisableDelay;
        public Integer intensity;
        public Integer heartbeatInterval;
        public Boolean testEnable;
        public Integer heartbeatOfflineTimes;
        public String testFunctionType;
        public Integer exPowerCheck;
        public String userId;
        public String name;
        public Integer roomId;
        public String status;
        public String inputType;
        public Integer relayEnable;
        public String alarmType;
        public Boolean ledEnable;
        public Integer relayIndex;
        public String devUser;
        public Integer smartDevListPowerState;
        public String devPassword;
        public Boolean smartDevListSosEnable;
        public String sensorType;
        public Integer smartDevListRssi;
        public String authUserId;
        public Boolean smartDevListEnable;
        public Boolean smartDevListExtAlarmEnable;
        public Boolean smartDevListVolumeTest;
        public Integer smartDevListSensitivity;
        public Integer smartDevListDuration;
        public Integer smartDevListVolume;
        public Integer smartDevBeepVolume;
        public Boolean smartDevListAlarmLedIndication;
        public Boolean smartDevListBeepIndication;
        public Boolean smartDevListLedIndication;
        public Boolean smartDevListRecordEnable;
        /**
         * The four list fields start empty and so are always present as [] in the JSON, even if
         * the caller never touches them.
         */
        public List<Integer> smartDevListSubSystems = new ArrayList<>();
        public List<Integer> smartDevListRecordChannels = new ArrayList<>();
        public List<Integer> wirelessDevConfigBellEnable = new ArrayList<>();
        public Boolean wirelessDevConfigFullDayAlarm;
        public List<String> alarmArmProfile = new ArrayList<>();
    }

    public static class ResponseData {
        /**
         * This is a primitive, so a reply without a result key leaves it false. That case cannot
         * be told apart from an explicit false.
         */
        public boolean result;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Gson builds ResponseData from the reply string. Parse errors are printed and
                // swallowed, so after a failure data is still null.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
