package com.mm.android.mobilecommon.utils;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * MD5 digests as hex text.
 */
public class MD5Utility {

    private MD5Utility() {
    }

    /** Upper-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String text) throws java.security.NoSuchAlgorithmException {
        return MD5Helper.encode(text);
    }

    /** Lower-case hex MD5 of the text in the platform's default encoding. */
    public static String getMD5DefaultEncode(String text) {
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.defaultCharset()));
            return HexUtil.bytesToHexString(md5).toLowerCase(Locale.US);
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }
}
