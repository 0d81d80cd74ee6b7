package com.mm.android.mobilecommon.utils;

/**
 * Encryption of the local device entries kept in the cloud: each entry's id is encrypted with the account's key,
 * and the entry's fields with its id. A value that cannot be read gives "".
 */
public class SynchronizeLocalDeviceHelper {

    private SynchronizeLocalDeviceHelper() {
    }

    public static String getEncryptStr(String key, String text) {
        try {
            return Aes256Utiles.encrypt(key == null ? "" : key, text == null ? "" : text);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDecryptStr(String key, String encrypted) {
        if (encrypted == null || encrypted.length() == 0) {
            return "";
        }
        try {
            return Aes256Utiles.decrypt(key == null ? "" : key, encrypted);
        } catch (Exception e) {
            return "";
        }
    }

    /** A field of the entry whose (decrypted) id is did. */
    public static String getDecryptStrByDid(String did, String encrypted) {
        return getDecryptStr(did, encrypted);
    }
}
