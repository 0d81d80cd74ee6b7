/*
 * Holds a uuid and an integer message mark in a serializable object; the mark is 0 and the uuid
 * null until their setters are called.
 */
package com.mm.android.mobilecommon.entity.main;

import java.io.Serializable;

public class UpdatePlatformInfo implements Serializable {
    private String uuid;
    private int messageMark;

    public String getUuid() {
        return uuid;
    }

    public int getMessageMark() {
        return messageMark;
    }

    public void setMessageMark(int messageMark) {
        this.messageMark = messageMark;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
