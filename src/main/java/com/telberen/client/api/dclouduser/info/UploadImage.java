/*
 * Uploads a pic string for a deviceId through dclouduser.info.UploadImage. The reply is mapped to
 * a URL and MD5 pair for the full image and another pair for the small image.
 */
package com.telberen.client.api.dclouduser.info;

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

public class UploadImage extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String pic;
    }

    public static class ResponseData {
        /**
         * Each URL field has a matching MD5 field. Gson fills them one by one, so one half of a
         * pair can be null when the reply leaves it out.
         */
        public String avatarMD5;
        public String avatarUrl;
        public String smallPicMD5;
        public String smallPicUrl;
    }

    @Override
    public boolean build() {
        // The body reflects data as it is at this moment; if pic is set afterwards, build must be
        // called again.
        return buildSaasApi("dclouduser.info.UploadImage", new Gson().toJson(data), "220452");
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
