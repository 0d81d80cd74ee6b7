package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 digests as hex text.
 */
public class MD5Helper {

    private MD5Helper() {
    }

    /** Upper-case hex MD5 of the UTF-8 text ("" for null). */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexUtil.bytesToHexString(md5).toUpperCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String encodeToLowerCase(String text) {
        return encode(text).toLowerCase(Locale.US);
    }

    /** The pre-shared key a stream is opened with: the lower-case MD5 of the password. */
    public static String encryptPsk(String password) {
        return encodeToLowerCase(password);
    }
}
