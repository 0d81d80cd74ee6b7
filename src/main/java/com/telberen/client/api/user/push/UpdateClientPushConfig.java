/*
 * Changes a client's push configuration, including status and receiveTime, and parses a reply that
 * has no fields in use. The caller fills data, build() passes its Gson JSON to buildSaasApi, and
 * createResponse() gives the Response that reads the reply.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * Description: 修改用户推送配置
 */
public class UpdateClientPushConfig extends SaasApiRequest {
    public RequestData data;
    public static class RequestData {
        public String clientPushId;
        public String appKey;
        /**
         * An int, so it is always in the JSON, as 0 unless set; the String fields are left out
         * while null.
         */
        public int status;
        public String sound;
        /**
         * Starts empty, so it is sent as an empty array unless filled.
         */
        public List<String> receiveTime = new ArrayList<String>();
        public String language;
        public int timezoneOffset;
        public String timeFormat;
    }
    public static class ResponseData {
        public int _nouse;
    }
    public UpdateClientPushConfig() {
        data = new RequestData();
    }
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("user.push.UpdateClientPushConfig", gson.toJson(data), "217731");
    }
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonNode) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and leaves data null.
                data = gson.fromJson(jsonNode.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
