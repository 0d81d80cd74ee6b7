package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class VideoMessageInfo implements java.io.Serializable {
    public String mPicUrl;
    public String mChannelName;
    private String deviceSnCode;
    private String channeIndex;
    private long time;
    private long id;
    private String region;
    private int recordId;
    private String token;
    private String picUrl;

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public String getChanneIndex() {
        return channeIndex;
    }

    public long getTime() {
        return time;
    }

    public long getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getToken() {
        return token;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setChanneIndex(String channeIndex) {
        this.channeIndex = channeIndex;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
