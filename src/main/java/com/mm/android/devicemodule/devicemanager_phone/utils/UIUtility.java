package com.mm.android.devicemodule.devicemanager_phone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Small view and identity helpers of the device screens.
 */
public class UIUtility {

    public static boolean isFastDoubleClick() { return com.mm.android.mobilecommon.utils.UIUtils.isFastDoubleClick(); }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The id of this installation, made once and kept in the preferences. */
    public static String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dss_config", 0);
        String uuid = prefs.getString("client_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("client_uuid", uuid).commit();
        }
        return uuid;
    }

    /** The client the account-state lookup is made for: this app's package. */
    public static String getAccountStateParam(Context context) {
        return context.getPackageName();
    }
}
