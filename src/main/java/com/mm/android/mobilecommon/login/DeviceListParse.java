/*
 * Turns a JSON device-list reply into Device objects appended to the caller's list, through one
 * shared instance; the return code tells the caller which case occurred.
 */
package com.mm.android.mobilecommon.login;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.db.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the device list a DDNS account query returns: {"result":0,"devices":[{"name","ip","port",
 * "user","password","channels"}]}. Returns 0 with devices, 1 for an empty list, 2 when the account
 * was refused (a non-zero result) and -1 when there was no reply.
 */
public class DeviceListParse {
    private static DeviceListParse sInstance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized DeviceListParse instance() {
        if (sInstance == null) {
            sInstance = new DeviceListParse();
        }
        return sInstance;
    }

    /**
     * The given list must not be null and is only appended to; if parsing fails part way, devices
     * already added stay in it while -1 is returned.
     */
    public int parseListStr(String listStr, List<Device> devices, int type) {
        if (TextUtils.isEmpty(listStr)) {
            return -1;
        }
        try {
            JSONObject reply = new JSONObject(listStr);
            // A missing result key counts as -1, so a reply without it is treated as refused and
            // returns 2.
            if (reply.optInt("result", -1) != 0) {
                return 2;
            }
            JSONArray list = reply.optJSONArray("devices");
            // A missing devices key and an empty array both return 1.
            if (list == null || list.length() == 0) {
                return 1;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Device device = new Device();
                device.setDeviceName(item.optString("name"));
                device.setIp(item.optString("ip"));
                device.setPort(item.optString("port"));
                device.setUserName(item.optString("user"));
                device.setPassWord(item.optString("password"));
                // optInt gives 0 when channels is missing or not a number, and optString gives an
                // empty string for absent text keys.
                device.setChannelCount(item.optInt("channels"));
                // Every device gets the caller's type; the reply carries none of its own.
                device.setDeviceType(type);
                devices.add(device);
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }
}
