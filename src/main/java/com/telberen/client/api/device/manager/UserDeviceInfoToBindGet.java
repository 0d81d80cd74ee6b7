/*
 * Looks up a device's details ahead of binding. deviceId, the model fields and imeiCode are
 * serialized by Gson for buildSaasApi. parseData maps the reply into a flat ResponseData of string
 * attributes plus an integer forceMode.
 */
package com.telberen.client.api.device.manager;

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

public class UserDeviceInfoToBindGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String deviceCodeModel;
        public String deviceModelName;
        public String imeiCode;
    }

    public static class ResponseData {
        /**
         * Values such as deviceExist and bindStatus are kept as raw strings. This class does not
         * interpret or check them.
         */
        public String deviceExist;
        public String bindStatus;
        public String userAccount;
        public String accessType;
        public String status;
        public String wifiConfigMode;
        public String brand;
        public String family;
        public String deviceModel;
        public String modelName;
        public String catalog;
        public String ability;
        public String type;
        public String wifiTransferMode;
        public String channelNum;
        public String watchSetupVideoUrl;
        public String port;
        public String supportTypes;
        /**
         * The only primitive field in ResponseData, so it reads as 0 when the key is missing,
         * while every other field reads as null.
         */
        public int forceMode;
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.UserDeviceInfoToBindGet", new Gson().toJson(data), "217731");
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
                // A JsonParseException, for example from a forceMode of "abc", is caught here. The
                // trace is printed and data stays null.
                data = new Gson().fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
