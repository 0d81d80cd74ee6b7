/*
 * Pairs a device's id and enable flag with a list of per-channel settings, so one object carries a
 * device's stream configuration. The list is kept and returned as the same reference and is null
 * until set.
 */
package com.mm.android.mobilecommon.entity.stream;

import java.util.List;

public class DeviceStreamConfig {
    private String deviceId;
    private String enable;
    private List<ChannelStreamConfig> channels;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public List<ChannelStreamConfig> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelStreamConfig> channels) {
        this.channels = channels;
    }
}
