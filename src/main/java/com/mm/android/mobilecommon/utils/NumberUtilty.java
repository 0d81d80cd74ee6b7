package com.mm.android.mobilecommon.utils;

/**
 * Number checks of text.
 */
public class NumberUtilty {

    private NumberUtilty() {
    }

    /** True when s is an optional sign followed by digits only. */
    public static boolean isInteger(String s) {
        return s != null && s.matches("[-+]?\\d+");
    }
}
