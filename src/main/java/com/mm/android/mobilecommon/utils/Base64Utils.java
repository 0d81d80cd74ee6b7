package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text of bytes and back (no line breaks).
 */
public class Base64Utils {

    private Base64Utils() {
    }

    public static String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return encrypt(data);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /** The UTF-8 text whose Base64 form data is. */
    public static String decrypt(String data) {
        return new String(decode(data), StandardCharsets.UTF_8);
    }

    public static byte[] decryptByDefault(String data) {
        return decode(data);
    }
}
