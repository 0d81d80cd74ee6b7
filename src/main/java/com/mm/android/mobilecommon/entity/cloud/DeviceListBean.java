/*
 * Groups one DeviceEntity with its list of ChannelEntity items.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

import java.util.List;

public class DeviceListBean implements Serializable {
    /**
     * Public as well as behind accessors, so direct field writes bypass setDeviceEntity. The
     * channel list is kept by reference.
     */
    public DeviceEntity deviceEntity;
    private List<ChannelEntity> channelEntities;

    public void setDeviceEntity(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    public void setChannelEntities(List<ChannelEntity> channelEntities) {
        this.channelEntities = channelEntities;
    }

    public List<ChannelEntity> getChannelEntities() {
        return channelEntities;
    }

    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }
}
