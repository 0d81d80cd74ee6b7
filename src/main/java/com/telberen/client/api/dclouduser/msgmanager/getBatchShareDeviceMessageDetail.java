/*
 * Looks up the outcome of a batch share message by msgId through
 * dclouduser.msgmanager.getBatchShareDeviceMessageDetail. The reply is mapped to an email, an
 * endTime and two device lists, failList and successList. Their elements carry identical fields
 * but are separate classes.
 */
package com.telberen.client.api.dclouduser.msgmanager;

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

public class getBatchShareDeviceMessageDetail extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Unlike in MsgStatusDeal, msgId here is a String, so an unset value is left out of the
         * JSON body instead of being sent as 0.
         */
        public String msgId;
    }

    public static class ResponseData {
        public String email;
        public String endTime;
        /**
         * Both lists start empty. A reply that lacks one of the keys leaves that list empty, and
         * the other list still fills normally.
         */
        public List<ResponseData.FailListElement> failList = new ArrayList<>();
        public List<ResponseData.SuccessListElement> successList = new ArrayList<>();
        public static class FailListElement {
            public String deviceId;
            public String deviceName;
            public String deviceCatalog;
            public String deviceModel;
        }
        public static class SuccessListElement {
            public String deviceId;
            public String deviceName;
            public String deviceCatalog;
            public String deviceModel;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouduser.msgmanager.getBatchShareDeviceMessageDetail", new Gson().toJson(data), "220452");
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
                e.printStackTrace();
            }
        }
    }
}
