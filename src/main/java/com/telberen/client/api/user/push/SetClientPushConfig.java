/*
 * Sends a client's push settings, such as systemPushType, sound, language and time format, and
 * reads a reply whose content is not used. build() serializes data with Gson for buildSaasApi, and
 * the Response returned by createResponse() maps the reply.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/*
 * Description: 设置客户端推送配置
 */
public class SetClientPushConfig extends SaasApiRequest {
    public RequestData data;
    public static class RequestData {
        public String clientPushId;
        public String appKey;
        public String systemPushType;
        public String sound;
        public String language;
        /**
         * Always written to the JSON, as 0 when not set, because an int cannot be null; unset
         * String fields are left out.
         */
        public int timezoneOffset;
        public String timeFormat;
    }
    public static class ResponseData {
        public int _nouse;
    }
    public SetClientPushConfig() {
        data = new RequestData();
    }
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("user.push.SetClientPushConfig", gson.toJson(data), "217731");
    }
    @Override
    public TelberenResponse createResponse() {
        return new SetClientPushConfig.Response();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonNode) {
            Gson gson = new Gson();
            try {
                // On failure the trace is printed and data stays null.
                data = gson.fromJson(jsonNode.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
