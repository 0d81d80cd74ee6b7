package com.mm.android.devicemodule.devicemanager_phone.utils;

import android.content.Context;

/**
 * Settings of the device screens kept in the "dss_config" preferences.
 */
public class SharedPreferUtility {

    /** The Home tab's display mode, "home_mode_list" (the default) or "home_mode_picture". */
    public static String getHomeMode(Context context) {
        return context.getSharedPreferences("dss_config", 0).getString("home_mode", "home_mode_list");
    }

    public static void setHomeMode(Context context, String mode) {
        context.getSharedPreferences("dss_config", 0).edit().putString("home_mode", mode).commit();
    }
}
