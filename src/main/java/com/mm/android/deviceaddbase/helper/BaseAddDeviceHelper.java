/*
 * Builds a JSON object holding newPassword under the key DevPwd; if put throws, the error is
 * printed and an empty object is returned.
 */
package com.mm.android.deviceaddbase.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAddDeviceHelper {
    public static JSONObject createDevicePasswordJson(String newPassword) {
        JSONObject json = new JSONObject();
        try {
            json.put("DevPwd", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
