package com.mm.android.mobilecommon.utils;

import java.io.File;

/**
 * Whether the phone looks rooted.
 */
public class RootUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    private RootUtils() {
    }

    /** True when an su binary is present in one of the usual places. */
    public static boolean isRootByMethod1() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
