package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** What a device's relate QR code holds: its serial and the encrypted relate data (pswRst). */
public class DeviceRelateEncryptInfo implements Serializable {
    private PswRst pswRst;

    public PswRst getPswRst() {
        return pswRst;
    }
    private String sn;

    public String getSn() {
        return sn;
    }

    /** relInfo is the cypher text, decrypted with cryptInfo's IV and a key derived with kdInfo's random. */
    public static class PswRst implements Serializable {
        private String relInfo;
        private CryptInfo cryptInfo;
        private KdInfo kdInfo;

        public String getRelInfo() {
            return relInfo;
        }

        public CryptInfo getCryptInfo() {
            return cryptInfo;
        }

        public KdInfo getKdInfo() {
            return kdInfo;
        }
    }

    public static class CryptInfo implements Serializable {
        private String IV;

        public String getIV() {
            return IV;
        }
    }

    public static class KdInfo implements Serializable {
        private String random;

        public String getRandom() {
            return random;
        }
    }
}
