/*
 * Sends dclouduser.account.CheckAccountState for a list of accounts and maps the reply into
 * per-account results. The caller adds accounts to data, build serializes it with Gson and returns
 * buildSaasApi's result, and the Response from createResponse binds the reply.
 */
package com.telberen.client.api.dclouduser.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckAccountState extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        String query = new Gson().toJson(data);
        return buildSaasApi("dclouduser.account.CheckAccountState", query, "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Starts empty and is never null unless reassigned, so an untouched request is sent as
         * {"accounts":[]} rather than without the key.
         */
        public List<String> accounts = new ArrayList<>();


    }


    public static class ResponseData {
        /**
         * Each element pairs an account with its state as strings. Nothing here ties result order
         * to the order of accounts, so matching should go by the account field.
         */
        public List<ResultElement> result = new ArrayList<>();
        public static class ResultElement {
            public String account;
            public String state;
        }

    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject biz) {
            Gson gson = new Gson();
            try {
                // An empty or absent result array gives an empty list, because the initializer
                // runs before Gson fills fields.
                this.data = gson.fromJson(biz.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On a parse error data stays null and only a stack trace is printed.
                e.printStackTrace();
            }
        }
    }
}
