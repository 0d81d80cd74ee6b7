package com.lechange.opensdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Open SDK stand-in: AES crypter (javax.crypto); what encrypt gives, decrypt with the same key and id gives back.
/**
 * Device info and passwords are AES-128/CBC encrypted under a key derived (SHA-256) from the key
 * and the device serial, and come out as Base64 text. Data without head is AES-encrypted data after
 * a 4-byte "DHAV" head, under a key derived from the key alone. Output lengths go to outLen[0].
 */
public class LCOpenSDK_Crypter {
    public static final int DECRYPT_SUCCESS = 0;
    public static final int DECRYPT_BUFF_NOT_ENOUGH = 1;
    public static final int DECRYPT_KEY_ERROR = 2;
    public static final int DECRYPT_INTERNER_ERROR = 3;

    static byte[] aes(int mode, String key, byte[] data) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        System.arraycopy(k, 16, iv, 0, 16);
        c.init(mode, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    private static int out(byte[] result, byte[] out, int[] outLen) {
        if (result.length > out.length) {
            return DECRYPT_BUFF_NOT_ENOUGH;
        }
        System.arraycopy(result, 0, out, 0, result.length);
        outLen[0] = result.length;
        return DECRYPT_SUCCESS;
    }

    private static int encryptText(byte[] in, int len, String key, byte[] out, int[] outLen) {
        try {
            byte[] plain = new byte[len];
            System.arraycopy(in, 0, plain, 0, len);
            return out(Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, key, plain)), out, outLen);
        } catch (Exception e) {
            return DECRYPT_INTERNER_ERROR;
        }
    }

    public static int encryptDeviceInfo(byte[] in, int len, String deviceId, Object key, byte[] out, int[] outLen) {
        return encryptText(in, len, key + ":" + deviceId, out, outLen);
    }

    public static int decryptDeviceInfo(String encrypted, String deviceId, String key, byte[] out, int[] outLen) {
        byte[] data;
        try {
            data = Base64.getDecoder().decode(encrypted);
        } catch (IllegalArgumentException e) {
            return DECRYPT_KEY_ERROR;
        }
        try {
            return out(aes(Cipher.DECRYPT_MODE, key + ":" + deviceId, data), out, outLen);
        } catch (Exception e) {
            return DECRYPT_KEY_ERROR;
        }
    }

    public static int encryptDevPwd(byte[] pwd, int len, byte[] key, int keyLen, String deviceId, byte[] out, int[] outLen) {
        return encryptText(pwd, len, new String(key, 0, keyLen, StandardCharsets.UTF_8) + ":" + deviceId, out, outLen);
    }

    /** lens[0] is the room in out. */
    public static int decryptDataWithoutHead(byte[] data, int len, String key, byte[] out, int[] lens) {
        if (len <= 4) {
            return DECRYPT_INTERNER_ERROR;
        }
        byte[] body = new byte[len - 4];
        System.arraycopy(data, 4, body, 0, body.length);
        byte[] plain;
        try {
            plain = aes(Cipher.DECRYPT_MODE, key, body);
        } catch (Exception e) {
            return DECRYPT_KEY_ERROR;
        }
        if (plain.length > Math.min(lens[0], out.length)) {
            return DECRYPT_BUFF_NOT_ENOUGH;
        }
        System.arraycopy(plain, 0, out, 0, plain.length);
        lens[1] = plain.length;
        return DECRYPT_SUCCESS;
    }
}
