package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UniChannelInfo implements java.io.Serializable {
    public static final String CloudStorageState = "CloudStorageState";
    private String name;
    private String uuid;
    private int shareState;
    private boolean share;
    private String state;
    private String backgroudImgURL;
    private String deviceSnCode;
    private int index;
    private String deviceUuid;
    private String ability;
    private int encrypt;

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public int getShareState() {
        return shareState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setBackgroudImgURL(String backgroudImgURL) {
        this.backgroudImgURL = backgroudImgURL;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }
}
