/*
 * Static helpers for a lowercase MD5 hex digest and for random letter-and-digit strings drawn from
 * one shared SecureRandom.
 */
package com.telberen.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class Utils {

    /**
     * 62 symbols, so each character is one of 62 equally likely picks from nextInt(62).
     */
    private static final String ALPHANUM = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Utils() {
    }

    /** Lowercase hex MD5 of the UTF-8 bytes of text (null counts as ""). */
    public static String md5hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and 10 as "0a";
                // the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** length random letters and digits. */
    public static String randomString(int length) {
        // A negative length makes this constructor throw; a length of 0 returns an empty string.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUM.charAt(RANDOM.nextInt(ALPHANUM.length())));
        }
        return sb.toString();
    }
}
