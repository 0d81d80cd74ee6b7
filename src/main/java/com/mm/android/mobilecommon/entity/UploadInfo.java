/*
 * Holds an upload target's address, TLS port and token, read-only through getters.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UploadInfo implements Serializable {
    private String addr;
    private int tlsPort;
    private String token;

    public String getAddr() {
        return addr;
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public String getToken() {
        return token;
    }

    /**
     * Upload kinds; the constant names spell their text form exactly.
     */
    public enum UploadType {
        customRingtone, userIcon
    }
}
