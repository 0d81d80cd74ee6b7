/*
 * Sends the "dmss.manage.UserDevicesGet" call with an empty body and reads back a list of device
 * entries. RequestData has no fields, so build always passes "{}" to buildSaasApi.
 * Response.parseData maps the reply into ResponseData, whose deviceList holds DeviceListElement
 * entries with the same fields the add and modify requests send.
 */
package com.telberen.client.api.dmss.manage;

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

public class UserDevicesGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class ResponseData {
        /**
         * Starts as an empty list, and Gson keeps this initializer because ResponseData has a
         * no-argument constructor. So a reply without a deviceList key gives an empty list rather
         * than null.
         */
        public List<ResponseData.DeviceListElement> deviceList = new ArrayList<>();
        public static class DeviceListElement {
            public String did;
            public String deviceAddType;
            public int moduleType;
            public String deviceSerialNumber;
            public String deviceDdnsDomain;
            public String deviceIp;
            public int devicePort;
            public String deviceUserName;
            public String devicePassword;
            public String deviceName;
            public int channelCount;
            public int previewType;
            public int playbackType;
            public String isSupportPreview;
            public String hasVto;
            public String soundOnly;
            public String roomName;
            public String showRoomName;
            public String extra;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("dmss.manage.UserDevicesGet", new Gson().toJson(data), "217731");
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
                // On a JsonParseException, such as a deviceList that is not an array, the
                // exception is only printed and data stays null on a fresh Response.
                e.printStackTrace();
            }
        }
    }
}
