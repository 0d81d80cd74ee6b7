/*
 * Holds one channel's id and its enable flag, both as strings, as the per-channel entry that
 * DeviceStreamConfig keeps in its list.
 */
package com.mm.android.mobilecommon.entity.stream;

public class ChannelStreamConfig {
    private String channelId;
    private String enable;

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
