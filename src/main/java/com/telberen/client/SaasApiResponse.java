package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply envelope of a cloud API call: {"result": {"code": "10000", "msg": "...", "data": {...}}}.
 * Code 10000 (SUCCESS) is success and hands data to parseData; any other code is kept as the
 * API return code for the client to raise.
 */
public abstract class SaasApiResponse extends TelberenResponse {

    public static final int SUCCESS = 10000;

    private int apiRetCode = -1;
    private String apiRetMsg = "";

    public abstract void parseData(JSONObject data);

    @Override
    public boolean parse() {
        try {
            JSONObject result = new JSONObject(getBody()).getJSONObject("result");
            apiRetCode = Integer.parseInt(result.optString("code", "-1"));
            apiRetMsg = result.optString("msg", "");
            if (apiRetCode == SUCCESS) {
                JSONObject data = result.optJSONObject("data");
                parseData(data == null ? new JSONObject() : data);
            }
            return true;
        } catch (JSONException | NumberFormatException e) {
            return false;
        }
    }

    public int getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }
}
