package com.lechange.opensdk;

// Open SDK stand-in: log levels.
public class LCOpenSDK_Utils {
    static int mobileLogLevel;
    static int playsdkLogLevel;

    public static void setMobileLogLevel(int level, String path) {
        mobileLogLevel = level;
    }

    public static void setPlaysdkLogLevel(int level) {
        playsdkLogLevel = level;
    }
}
