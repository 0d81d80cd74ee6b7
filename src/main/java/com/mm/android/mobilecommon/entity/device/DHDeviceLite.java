/*
 * Holds a device id, a long bind id and several id strings for channels and aps.
 */
package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

public class DHDeviceLite implements Serializable {
    /**
     * channelIds and channelIdList are separate fields: setChannelIds fills only the first, and
     * getChannelIdList reads only the second.
     */
    private String channelIds;
    /**
     * apIds can be set but has no getter.
     */
    private String apIds;
    private String deviceId;
    private String apIdList;
    private String channelIdList;

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }

    public void setApIds(String apIds) {
        this.apIds = apIds;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public String getApIdList() {
        return apIdList;
    }

    public String getChannelIdList() {
        return channelIdList;
    }

    public long getBindId() {
        return bindId;
    }
    /**
     * Defaults to 0 until setBindId is called.
     */
    private long bindId;

    public void setBindId(long bindId) {
        this.bindId = bindId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
