package com.mm.buss.commonmodule.device;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.StringUtility;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Builds the device card text a QR code shows, as the card import (ImportQRCaredHelper) reads it:
 * the devices' JSON array, gzipped, in Base64; with a card password, "DMSS:", the password's MD5
 * and ":" go before it.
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
        for (Device device : devices) {
            array.put(StringUtility.deviceToJsonObject(device));
        }
        try {
            String card = Base64Utils.encode(StringUtility.compress(array.toString().getBytes(StandardCharsets.UTF_8)));
            return TextUtils.isEmpty(password) ? card : "DMSS:" + MD5Utility.getMD5(password) + ":" + card;
        } catch (Exception e) {
            return "";
        }
    }

    public String encodeDeviceList(List<Device> devices, String password) {
        return encodeDevices(devices, password);
    }
}
