/*
 * Reads the fields of a push message payload held as a JSON object. Instances come only from
 * Builder, which parses the string and passes the object to the private constructor. The
 * constructor reads the app type once; type 1 switches device-time parsing to strict, requires
 * both ap keys in hasApInfo, and takes the first rather than the second alert-body line as alert
 * text. Most getters use opt* reads, so a missing key yields an empty string, 0 or false instead
 * of an exception.
 */
package com.mm.android.messagemodule.utils;

import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
    private JSONObject json;

    /**
     * True when the app type is 1; fixed for the life of this parser.
     */
    private boolean isNewVersion;

    private MessageParser(JSONObject json) {
        isNewVersion = ProviderManager.getAppProvider().getAppType()==1;
        this.json = json;
    }

    public String getMsgType() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // optString gives an empty string for a missing key, so callers cannot tell an absent
        // field from an empty one.
        return json.optString("msgType");
    }

    public String getDeviceId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgDeviceId");
    }

    public String getChannelId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgChannelId");
    }

    public long getMsgId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // optLong yields 0 when the key is missing or not numeric.
        return json.optLong("msgId");
    }

    public long getDeviceTime() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // Strict path: getString throws JSONException on a missing key and Long.valueOf throws
        // NumberFormatException on non-numeric text. The lenient path below yields 0 instead. Both
        // scale seconds to milliseconds: "12" becomes 12000.
        if (isNewVersion){
            return Long.valueOf(json.getString("msgDeviceTime"))*1000;
        }
        return json.optLong("msgDeviceTime")*1000;
    }

    public String getChannelName() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgChannelName");
    }

    public boolean isLinkage() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // Missing or non-boolean values read as false.
        return json.optBoolean("msgLinkage");
    }

    public String getApType() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgApType");
    }

    public String getRemark() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgRemark");
    }

    public boolean hasApInfo() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // With app type 1, both msgApType and msgLinkage must be present; otherwise msgApType
        // alone is enough.
        if (isNewVersion){
            return json.has("msgApType") && json.has("msgLinkage");
        }
        return json.has("msgApType");
    }

    public String getToken() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgToken");
    }

    /**
     * Returns {name, date, time} from the newline-separated alert body, starting from
     * "unknownAlarm", "unknownAlarm" and "". A missing or non-object alert is swallowed by the
     * catch, and a body without a newline keeps all defaults. Example: "Motion\nDoor\nNow" gives
     * all three parts; "A\nB" gives {"A", "B", ""}.
     */
    public String[] getAlertParts() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        String name = "unknownAlarm";
        String date = "unknownAlarm";
        String time = "";
        try {
            JSONObject jsonObj = json.getJSONObject("alert");
            if (jsonObj.has("body")) {
                String jsonStr = jsonObj.getString("body");
                if (jsonStr.contains("\n")) {
                    // String.split drops trailing empty strings, so "A\n" yields one element and
                    // date keeps its default.
                    String[] temp = jsonStr.split("\n");
                    name = temp[0];
                    if (temp.length > 1) {
                        date = temp[1];
                    }
                    if (temp.length > 2) {
                        time = temp[2];
                    }
                } else {
                    name = "unknownAlarm";
                }
            } else {
                name = "unknownAlarm";
            }
        } catch (JSONException ex) {

        }
        String[] results = {name, date, time};
        return results;
    }

    public String getAlertText() throws JSONException {
        // Takes body line one for app type 1 and line two otherwise.
        return isNewVersion?(getAlertParts()[0]):(getAlertParts()[1]);
    }

    public String getNickName() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgNickName");
    }

    public String getSensorName() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgSensorName");
    }

    public String getAreaName() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgAreaName");
    }

    /**
     * The only way to build a parser; new JSONObject throws JSONException on malformed text, so a
     * built parser always holds a parsed object.
     */
    public static class Builder {
        private JSONObject json;

        public Builder(String jsonStr) throws JSONException {
            if (jsonStr == null) {
                throw new JSONException("input is null");
            }
            json = new JSONObject(jsonStr);
        }

        public MessageParser build() {
            return new MessageParser(json);
        }
    }
}
