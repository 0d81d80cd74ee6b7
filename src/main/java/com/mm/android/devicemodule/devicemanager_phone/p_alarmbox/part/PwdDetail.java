package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;

import java.io.Serializable;

/**
 * A smart-lock password user of an alarm-box part: the user name shown and the user id on the lock.
 */
public class PwdDetail implements Serializable {
    private String pwdName;
    private String idName;

    public PwdDetail(String pwdName, String idName) {
        this.pwdName = pwdName;
        this.idName = idName;
    }

    public String getPwdName() {
        return pwdName;
    }

    public void setPwdName(String pwdName) {
        this.pwdName = pwdName;
    }

    public String getIdName() {
        return idName;
    }
}
