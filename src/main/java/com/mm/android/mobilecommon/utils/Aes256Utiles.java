package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values the app keeps (device addresses, user names, passwords). The key is the SHA-256 digest of the
 * key text the caller names, so a value only comes back with the same key text.
 * encrypt/decrypt: AES-256/CBC/PKCS7 with a random IV stored in front of the data, Base64.
 * The older forms still read: decryptInsecurely (AES-256/ECB), decryptOld256 (AES-256/CBC with a zero IV) and
 * decryptInsecurely128 (AES-128/ECB, the first half of the digest as key).
 */
public class Aes256Utiles {

    private static final String CBC = "AES/CBC/PKCS7Padding";
    private static final String ECB = "AES/ECB/PKCS7Padding";
    private static final int IV_LENGTH = 16;
    private static final Aes256Utiles INSTANCE = new Aes256Utiles();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Aes256Utiles() {
    }

    public static Aes256Utiles instance() {
        return INSTANCE;
    }

    /** Makes the PKCS7 cipher modes available (from the app's Bouncy Castle provider). */
    public void init(Context context) {
        ensureProvider();
    }

    private static synchronized void ensureProvider() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private static Cipher cipher(String transformation) throws Exception {
        ensureProvider();
        return Cipher.getInstance(transformation, BouncyCastleProvider.PROVIDER_NAME);
    }

    static byte[] key256(String key) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
    }

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher c = cipher(CBC);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key256(key), "AES"), new IvParameterSpec(iv));
        byte[] data = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + data.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(data, 0, out, IV_LENGTH, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
        if (all.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted value");
        }
        Cipher c = cipher(CBC);
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key256(key), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(all, 0, IV_LENGTH)));
        return new String(c.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    public static String decryptInsecurely(String key, String encrypted) throws Exception {
        return decryptEcb(key256(key), encrypted);
    }

    public static String decryptInsecurely128(String key, String encrypted) throws Exception {
        return decryptEcb(Arrays.copyOf(key256(key), 16), encrypted);
    }

    public static String decryptOld256(String key, String encrypted) throws Exception {
        Cipher c = cipher(CBC);
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key256(key), "AES"), new IvParameterSpec(new byte[IV_LENGTH]));
        return new String(c.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    static String decryptEcb(byte[] key, String encrypted) throws Exception {
        Cipher c = cipher(ECB);
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(c.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
