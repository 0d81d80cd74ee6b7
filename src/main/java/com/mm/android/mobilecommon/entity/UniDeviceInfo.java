package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UniDeviceInfo implements java.io.Serializable {
    public static final String DeviceType = "DeviceType";
    public static final String Share = "Share";
    private int type;
    private String snCode;
    private String uuid;
    private int shareState;

    public int getType() {
        return type;
    }

    public String getSnCode() {
        return snCode;
    }

    public String getUuid() {
        return uuid;
    }

    public int getShareState() {
        return shareState;
    }
}
