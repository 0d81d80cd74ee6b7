/*
 * A video message that extends UniMessageInfo with the device serial code, channel index, region,
 * record id and a picture URL, plus two public fields for a picture URL and a channel name.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.List;

import java.io.Serializable;

public class VideoMessageInfo extends UniMessageInfo {
    /**
     * These public fields are read and written directly. mPicUrl is separate from the private
     * picUrl that getPicUrl and setPicUrl use, so setting one does not change the other.
     */
    public String mPicUrl;
    public String mChannelName;
    private String deviceSnCode;
    private String channeIndex;
    private String region;
    /**
     * Record id is an int; 0 until setRecordId is called.
     */
    private int recordId;
    private String picUrl;

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public String getChanneIndex() {
        return channeIndex;
    }

    public String getRegion() {
        return region;
    }

    public int getRecordId() {
        return recordId;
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

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
