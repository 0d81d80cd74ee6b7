/*
 * Sends dclouduser.account.CheckAccountOwner with a single account string and binds the reply into
 * ResponseData through Response. build serializes data with Gson and returns buildSaasApi's
 * result.
 */
package com.telberen.client.api.dclouduser.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CheckAccountOwner extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        String query = new Gson().toJson(data);
        return buildSaasApi("dclouduser.account.CheckAccountOwner", query, "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * If left null, the key is omitted, and the query serializes as {}.
         */
        public String account;


    }


    public static class ResponseData {
        /**
         * A primitive, so a reply missing this key reads as false, the same as an explicit false.
         */
        public boolean upgradeable;
    }

    public static class Response extends SaasApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject biz){
            Gson gson = new Gson();
            try {
                // Binding works on the text form of the org.json object; unknown keys are skipped.
                this.data = gson.fromJson(biz.toString(), ResponseData.class);
            }catch (JsonParseException e){
                // A JsonParseException is printed and swallowed, leaving data null.
                e.printStackTrace();
            }
        }
    }

}
