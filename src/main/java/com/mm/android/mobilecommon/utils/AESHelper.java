package com.mm.android.mobilecommon.utils;

/**
 * Keeps a saved password encrypted with a key bound to its user name; "" when it cannot be done.
 */
public class AESHelper {

    private AESHelper() {
    }

    public static String encrypt(String plain, String userName) {
        try {
            return Aes256Utiles.encrypt(userName == null ? "" : userName, plain == null ? "" : plain);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String encrypted, String userName) {
        try {
            return Aes256Utiles.decrypt(userName == null ? "" : userName, encrypted);
        } catch (Exception e) {
            return "";
        }
    }
}
