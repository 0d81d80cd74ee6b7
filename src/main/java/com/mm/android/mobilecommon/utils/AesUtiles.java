package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The oldest stored form: AES-128/ECB keyed with the MD5 digest of the key text, Base64.
 */
public class AesUtiles {

    private AesUtiles() {
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return Aes256Utiles.decryptEcb(k, encrypted);
    }
}
