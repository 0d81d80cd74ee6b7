/*
 * Computes the 32-byte SHA-256 digest of a string's UTF-8 bytes. NoSuchAlgorithmException passes
 * to the caller, and a null text throws.
 */
package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests.
 */
public class Sha256Utils {

    private Sha256Utils() {
    }

    public static byte[] getSHA256ByteArray(String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
