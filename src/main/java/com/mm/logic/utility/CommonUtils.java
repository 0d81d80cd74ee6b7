package com.mm.logic.utility;

import android.content.Context;

import com.mm.android.mobilecommon.utils.MD5Helper;

/**
 * Small helpers of the app's logic layer. init keeps the application context for them.
 */
public class CommonUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The form an account password is sent to a DDNS server in: its MD5 digest. */
    public static String encryptPassword(String password) {
        return MD5Helper.encode(password);
    }
}
