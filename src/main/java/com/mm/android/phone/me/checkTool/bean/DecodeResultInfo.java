package com.mm.android.phone.me.checkTool.bean;

/**
 * The decrypted JSON a device hands over when it is bound to the platform; SV is the value sent
 * on to the relate request.
 */
public class DecodeResultInfo {

    private String SV;

    public String getSV() {
        return SV;
    }
}
