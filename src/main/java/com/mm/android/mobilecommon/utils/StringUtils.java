package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * String checks, the account password digest and the reversible form in which device stream (RTSP) credentials
 * are kept, bound to the device's serial number.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean notNullNorEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static byte[] encryptMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The digest of an account password the cloud receives instead of the password. */
    public static String getAccountPasswd(String password) {
        byte[] md5 = encryptMD5((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
        return md5 == null ? "" : hex(md5).toUpperCase(Locale.US);
    }

    /** HMAC-SHA256 of data keyed with key, in lower-case hex. */
    public static String hmacSHA256Encrypt(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] xorWithSerial(byte[] data, String serial) {
        byte[] key = encryptMD5((serial == null ? "" : serial).getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    /** The stored form of a device stream credential for the device with this serial number. */
    public static String getRTSPAuthPassword(String value, String serial) {
        if (value == null) {
            return "";
        }
        byte[] mixed = xorWithSerial(value.getBytes(StandardCharsets.UTF_8), serial);
        return Base64.encodeToString(mixed, Base64.NO_WRAP);
    }

    /** The credential back from its stored form; "" when the text is not in that form. */
    public static String decodeRTSPAuthString(String stored, String serial) {
        if (isNullOrEmpty(stored)) {
            return "";
        }
        try {
            byte[] mixed = Base64.decode(stored, Base64.NO_WRAP);
            return new String(xorWithSerial(mixed, serial), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** A server address without surrounding blanks, scheme or trailing slash. */
    public static String checkServerAddress(String address) {
        if (address == null) {
            return "";
        }
        String s = address.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
