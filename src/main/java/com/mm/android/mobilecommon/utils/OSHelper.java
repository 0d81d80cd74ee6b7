package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Facts about the phone's system: version, maker ROM, screen rotation setting.
 */
public class OSHelper {

    private OSHelper() {
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getRomModel() {
        return Build.MODEL;
    }

    public static boolean isEMUI() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHUAWEIGRATL00() {
        return "HUAWEI GRA-TL00".equalsIgnoreCase(Build.MODEL) || "GRA-TL00".equalsIgnoreCase(Build.MODEL);
    }

    /** A phone (not a tablet) on Android 5.0 or later other than 8.0/8.1, where the status bar may be tinted. */
    public static boolean isNotPadModeAndSDKGteLollipopAndNotO() {
        int sdk = Build.VERSION.SDK_INT;
        boolean pad = Build.MODEL != null && Build.MODEL.toLowerCase(Locale.US).contains("pad");
        return !pad && sdk >= Build.VERSION_CODES.LOLLIPOP && sdk != Build.VERSION_CODES.O
                && sdk != Build.VERSION_CODES.O_MR1;
    }

    /** Whether the user lets the screen rotate by itself. */
    public static boolean isScreenAutoRotate(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
