package com.mm.android.mobilecommon.utils;

/**
 * The UTF-8 text of a Base64 string.
 */
public class Base64Decoder {

    private Base64Decoder() {
    }

    public static String decode(String data) {
        return Base64Utils.decrypt(data);
    }
}
