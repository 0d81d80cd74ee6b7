/*
 * Wraps the user.info.GetUserInfo call, which sends no request fields: build() passes an empty
 * JSON object to buildSaasApi. Response.parseData maps the reply onto the user's id, contact
 * fields, avatar and linked third-party accounts. The reply shape matches Login's ResponseData
 * without entryUrl and is parsed the same way, with an adapter for the interface-typed field.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetUserInfo extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
    }

    public static class ResponseData {
        public long userId;
        public String phone;
        public String country;
        public String email;
        public String nickname;
        public String avatarUrl;
        public String avatarMD5;
        /**
         * A reply without thirdAccounts keeps this empty list, because Gson builds ResponseData
         * through its no-argument constructor.
         */
        public List<ResponseData.ThirdAccountsElement> thirdAccounts = new ArrayList<>();
        public static class ThirdAccountsElement {
            public CharSequence type;
            public String nickname;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("user.info.GetUserInfo", new Gson().toJson(data), "217731");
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
                // Gson has no way to instantiate CharSequence, so this anonymous deserializer
                // returns element.getAsString() for each type value; a JSON number 2 becomes "2".
                data = new GsonBuilder().registerTypeAdapter(CharSequence.class, new JsonDeserializer<CharSequence>() {
                    @Override
                    public CharSequence deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
                        return element.getAsString();
                    }
                }).create().fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
