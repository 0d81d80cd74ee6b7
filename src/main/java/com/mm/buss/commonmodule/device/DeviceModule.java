package com.mm.buss.commonmodule.device;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the device card text a QR code shows: the devices as a JSON array of name, address,
 * port, account and channel count, AES-256 encrypted with the card password when one is given.
 */
public class DeviceModule {
    private static DeviceModule sInstance;

    public static synchronized DeviceModule getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceModule();
        }
        return sInstance;
    }

    public static DeviceModule instance() {
        return getInstance();
    }

    public String encodeDevices(List<Device> devices, String password) {
        JSONArray array = new JSONArray();
        try {
            for (Device device : devices) {
                JSONObject item = new JSONObject();
                item.put("name", device.getDeviceName());
                item.put("ip", device.getIp());
                item.put("port", device.getPort());
                item.put("user", device.getUserName());
                item.put("password", device.getPassWord());
                item.put("channels", device.getChannelCount());
                array.put(item);
            }
        } catch (JSONException e) {
            return "";
        }
        String text = array.toString();
        return TextUtils.isEmpty(password) ? text : Easy4IpComponentApi.instance().AesEncrypt256(password, text);
    }

    public String encodeDeviceList(List<Device> devices, String password) {
        return encodeDevices(devices, password);
    }
}
