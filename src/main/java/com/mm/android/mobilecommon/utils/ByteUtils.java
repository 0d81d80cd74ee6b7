package com.mm.android.mobilecommon.utils;

/**
 * Byte and megabyte conversion (1 MB = 1024 * 1024 bytes).
 */
public class ByteUtils {

    private static final long MB = 1024L * 1024L;

    private ByteUtils() {
    }

    /** bytes as megabytes with two decimals and an "M", e.g. "12.50M". */
    public static String byteToMB(long bytes) {
        return String.format(java.util.Locale.US, "%.2fM", bytes / (double) MB);
    }

    public static long megaByteToByte(long megaBytes) {
        return megaBytes * MB;
    }
}
