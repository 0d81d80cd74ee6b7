package com.mm.android.mobilecommon.utils;

import com.company.NetSDK.CFG_TIME_SECTION;

/**
 * Text forms of device SDK values.
 */
public class NetSDKUtils {

    private NetSDKUtils() {
    }

    /** "HH:mm-HH:mm" of a schedule section. */
    public static String sectionTime2Str(CFG_TIME_SECTION section) {
        return TimeUtils.sectionTime2Str(section);
    }
}
