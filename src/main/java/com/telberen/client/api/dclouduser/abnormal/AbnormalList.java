/*
 * Requests one page of abnormal records through dclouduser.abnormal.AbnormalList. The caller sets
 * paging and account in data, and build() sends them as JSON with "220452". Response.parseData
 * maps the page header and its rows into ResponseData.
 */
package com.telberen.client.api.dclouduser.abnormal;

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

public class AbnormalList extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Paging values are sent as strings, for example "20" and "1". If one is left null, Gson
         * omits it from the request.
         */
        public String pageSize;
        public String pageNum;
        public String userAccount;
    }

    public static class ResponseData {
        /**
         * The page counters come back as strings, so numeric use needs a conversion first.
         */
        public String currentPage;
        public String pageSize;
        public String totalPage;
        public String totalRows;
        /**
         * Starts empty, so a reply without pageData gives an empty list rather than null.
         */
        public List<ResponseData.PageDataElement> pageData = new ArrayList<>();
        /**
         * Has the same fields as AbnormalDetails.ResponseData, so a row here has the shape of a
         * detail reply.
         */
        public static class PageDataElement {
            public int id;
            public String abnormalType;
            public String deviceId;
            public String solved;
            public String deviceType;
            public String handleUser;
            public String abnormalBeginTime;
            public String abnormalHandleTime;
            public String handlingTime;
            public String userName;
            public String appraise;
            public String exceptionType;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("dclouduser.abnormal.AbnormalList", new Gson().toJson(data), "220452");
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
                // If any row fails to map, the whole page is lost: data stays null.
                data = new Gson().fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
