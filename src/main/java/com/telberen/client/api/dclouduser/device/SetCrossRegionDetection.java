/*
 * Writes a device's detection regions through dclouduser.device.SetCrossRegionDetection. The
 * caller fills data, including the nested DetectRegion object, and build() serializes it all with
 * Gson and passes it with "220452". The reply maps onto an empty ResponseData.
 */
package com.telberen.client.api.dclouduser.device;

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

public class SetCrossRegionDetection extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String devName;
        public String devPassword;
        /**
         * Created eagerly, so it is always sent as an object. If only IVS1 is set to "a", the
         * request carries "DetectRegion":{"IVS1":"a"}, and with nothing set it carries {}.
         */
        public DetectRegionElement DetectRegion = new DetectRegionElement();

        public static class DetectRegionElement {
            /**
             * Each IVS value is sent under its exact field name, and a null value is left out.
             */
            public String IVS1;
            public String IVS2;
            public String IVS3;
        }
    }

    public static class ResponseData {
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouduser.device.SetCrossRegionDetection", new Gson().toJson(data), "220452");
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
                // A mapping failure leaves data null.
                data = new Gson().fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
