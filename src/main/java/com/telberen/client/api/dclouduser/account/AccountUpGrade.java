/*
 * Sends dclouduser.account.AccountUpGrade with the account fields from data and maps the reply
 * into user details. build serializes data with Gson and returns the result of buildSaasApi.
 * createResponse gives a Response whose parseData binds the body into ResponseData, including a
 * list of linked third-party accounts.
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

public class AccountUpGrade extends SaasApiRequest {
    /**
     * All four request fields are Strings left null until set, and null ones are omitted from the
     * JSON sent.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        String query = new Gson().toJson(data);
        return buildSaasApi("dclouduser.account.AccountUpGrade", query, "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String account;
        public String country;
        public String password;
        public String signature;


    }


    public static class ResponseData {
        public String areaCode;
        public String avatarMD5;
        public String avatarUrl;
        public String country;
        public String countryName;
        public String email;
        public String entryUrl;
        public String entryUrlV2;
        public boolean hasPwd;
        public String nickname;
        public String openUserId;
        public String openUserToken;
        public String phone;
        public String sessionId;
        public String token;
        /**
         * Declared long, so an id beyond the int range, such as 3000000000, still binds. A
         * non-numeric value makes Gson throw, which the catch in parseData absorbs.
         */
        public long userId;
        public String username;
        /**
         * Empty by default, so a reply without thirdAccounts still gives a list; each element
         * keeps only the nickname and type keys.
         */
        public List<ThirdAccountsElement> thirdAccounts = new ArrayList<>();
        public static class ThirdAccountsElement {
            public String nickname;
            public String type;
        }


}

public static class Response extends SaasApiResponse{
    public ResponseData data;
    @Override
    public void parseData(JSONObject biz){
        Gson gson = new Gson();
        try {
            // Keys in the body without a field here, and missing keys, cause no error; String
            // fields for missing keys stay null.
            this.data = gson.fromJson(biz.toString(), ResponseData.class);
        }catch (JsonParseException e){
            // After a failed parse only a stack trace is printed, and data remains null.
            e.printStackTrace();
        }
    }
}

}
