/*
 * Carries the fields of a stream configuration request: a device id, a channel array held as one
 * string, a single channel id, and an enable flag. Every field is a string with a plain getter and
 * setter, so no format of channelArray or enable is checked here.
 */
package com.mm.android.mobilecommon.entity.stream;

public class DeviceStreamConfigReq {
    private String deviceId;
    private String channelArray;
    private String channelId;
    private String enable;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelArray() {
        return channelArray;
    }

    public void setChannelArray(String channelArray) {
        this.channelArray = channelArray;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
