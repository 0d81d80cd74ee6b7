package com.mm.android.mobilecommon.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory limits of the app.
 */
public class APPInfoUtils {

    private APPInfoUtils() {
    }

    /** The heap size the app may use, in megabytes. */
    public static int getAPPMaxMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null ? am.getMemoryClass() : (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
    }
}
