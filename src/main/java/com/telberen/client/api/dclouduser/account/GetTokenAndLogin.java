/*
 * Sends dclouduser.account.GetTokenAndLogin with a timezone offset and maps the reply into session
 * and user details. build serializes data with Gson and returns buildSaasApi's result.
 * createResponse supplies a Response that binds the body into ResponseData, with the user profile
 * nested in LoginInfo.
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

public class GetTokenAndLogin extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        String query = new Gson().toJson(data);
        return buildSaasApi("dclouduser.account.GetTokenAndLogin", query, "220452");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    public static class RequestData {
        /**
         * A primitive int, so it is always sent; if the caller never sets it, the query is
         * {"timezoneOffset":0}.
         */
        public int timezoneOffset;


    }


    public static class ResponseData {
        /**
         * Pre-built so that a reply lacking loginInfo still gives a non-null object with null
         * strings, false and 0.
         */
        public LoginInfo loginInfo = new LoginInfo();
        /**
         * Bound as a String, so a numeric value in the reply is kept as its text, such as "3".
         */
        public String failNum;
        public String sessionId;
        public String token;
        public String username;
        public static class LoginInfo {
            public String areaCode;
            public String avatarMD5;
            public String avatarUrl;
            public String config;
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
            /**
             * A long, so ids above the int range bind without overflow.
             */
            public long userId;
            public List<ThirdAccountsElement> thirdAccounts = new ArrayList<>();
            public static class ThirdAccountsElement {
                public String nickname;
                public String type;
            }
        }

}

public static class Response extends SaasApiResponse{
    public ResponseData data;
    @Override
    public void parseData(JSONObject biz){
        Gson gson = new Gson();
        try {
            // Nested objects bind by matching key names at each level. Keys without a matching
            // field are ignored.
            this.data = gson.fromJson(biz.toString(), ResponseData.class);
        }catch (JsonParseException e){
            // A failed parse is printed and leaves data null, even though loginInfo would
            // otherwise be present.
            e.printStackTrace();
        }
    }
}

}
