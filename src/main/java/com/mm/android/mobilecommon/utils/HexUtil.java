package com.mm.android.mobilecommon.utils;

import java.util.Locale;

/**
 * Hex text of bytes and byte narrowing.
 */
public class HexUtil {

    private HexUtil() {
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The low byte of value. */
    public static byte intToByte(int value) {
        return (byte) (value & 0xff);
    }
}
