/*
 * Request parameters for fetching the latest messages: a device id plus lists of channel ids and
 * ap ids.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

import java.util.List;

public class UniChannelLatestMessageParams implements Serializable {
    /**
     * The setter stores the caller's list itself, so later changes to that list show through the
     * getter.
     */
    private List<String> channelIds;
    private List<String> apIds;
    private String deviceId;

    public List<String> getChannelIds() {
        return channelIds;
    }

    public List<String> getApIds() {
        return apIds;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }
}
