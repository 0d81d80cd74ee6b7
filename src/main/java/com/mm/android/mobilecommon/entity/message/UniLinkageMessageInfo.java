/*
 * One linkage alarm message, holding the device and channel it came from, its time, id and name, a
 * push token, picture URLs with a thumbnail, and its alarm type as text. Fields are filled one by
 * one through setters, and each getter returns the stored value unchanged.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

import java.util.List;

public class UniLinkageMessageInfo implements Serializable {
    private String deviceId;
    private String channelId;
    /**
     * Message time as a long, so it can be compared or sorted without parsing.
     */
    private long time;
    private int id;
    private String name;
    private String token;
    /**
     * Picture URLs held as the exact list passed to setPicurlArray; null if it was never set.
     */
    private List<String> picurlArray;
    private String thumbUrl;

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getTime() {
        return time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
    /**
     * Alarm type kept as raw text rather than as a UniAlarmMessageType, so a kind with no matching
     * constant can still be stored.
     */
    private String alarmMessageType;

    public void setId(int id) {
        this.id = id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
