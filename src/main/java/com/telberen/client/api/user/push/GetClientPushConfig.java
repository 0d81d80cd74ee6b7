/*
 * Fetches a client's push settings, looked up by appKey and clientPushId, and exposes them as
 * ResponseData. The caller sets data, build() hands its Gson JSON to buildSaasApi, and the
 * Response from createResponse() parses the reply.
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
 * Description: 获取用户推送配置
 */
public class GetClientPushConfig extends SaasApiRequest {
    public RequestData data;
    public static class RequestData {
        public String appKey;
        public String clientPushId;
    }
    public static class ResponseData {
        /**
         * Gson keeps field initializers when a key is absent, so missing numbers read as 0 and a
         * missing receiveTime as an empty list.
         */
        public int status;
        public List<String> receiveTime = new ArrayList<String>();
        public int timezoneOffset;
        public String timeFormat;
        public String sound;
        public String language;
    }
    public GetClientPushConfig() {
        data = new RequestData();
    }
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("user.push.GetClientPushConfig", gson.toJson(data), "219518");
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
                // A reply that cannot be parsed is only printed, and data remains null.
                data = gson.fromJson(jsonNode.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
