/*
 * Wraps one remote call for a device's alarm messages. build() turns the public RequestData into
 * JSON with Gson and passes it, with a fixed method name and code string, to the inherited
 * buildSaasApi, returning that call's boolean unchanged. createResponse() supplies a fresh
 * Response, whose parseData binds the reply JSON into ResponseData. Gson uses each Java field name
 * as its JSON key, so renaming a field changes what is sent or read.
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

public class GetDCloudDeviceAlarmMessage extends SaasApiRequest {
    /**
     * Read by build() at the moment it runs, so fill it first. Gson leaves out null String fields
     * but always writes the long and int fields, so unset alarm IDs and count go out as 0.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return this.buildSaasApi("cloud.message.GetDCloudDeviceAlarmMessage", new Gson().toJson(this.data), "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetDCloudDeviceAlarmMessage.Response();
    }

    public static class ResponseData {
        public String name;
        /**
         * Gson builds ResponseData through its no-arg constructor, so if the reply has no "alarms"
         * key this stays an empty list rather than null.
         */
        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

        public static class AlarmsElement {
            public long alarmId;
            public String type;
            public String title;
            public String time;
            public String token;
            public String lrecordStopTime;
            public String remark;
            public String thumbUrl;
            public List<String> picUrl = new ArrayList<>();
            public String areaName;
            public String sensorName;
            public String sensorSn;
            public String nickName;
            public String endState;
            public String imageInfo;
            public String imageDescOffset;
            public String srcImageArray;
            public String talkTime;
            public boolean hasLinkage;
        }

    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String alarmType;
        public String beginTime;
        public String endTime;
        public long beginAlarmId;
        public long endAlarmId;
        public int count;
        public String token;
    }

    public static class Response extends SaasApiResponse {
        public GetDCloudDeviceAlarmMessage.ResponseData data;

        @Override
        public void parseData(JSONObject jData) {
            Gson gson = new Gson();
            try {
                // The org.json object is turned back into text so Gson can bind it. On
                // JsonParseException the trace is printed and data keeps its earlier value, which
                // is null on a fresh Response.
                this.data = gson.fromJson(jData.toString(), GetDCloudDeviceAlarmMessage.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
