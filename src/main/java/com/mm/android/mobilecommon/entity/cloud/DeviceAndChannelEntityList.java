/*
 * Holds a device list and a channel list.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

import java.util.LinkedList;

public class DeviceAndChannelEntityList implements Serializable {
    /**
     * Both lists are created with the object, so they are never null on a new instance. With no
     * setters, callers fill them by adding to the lists the getters return.
     */
    private LinkedList<DeviceEntity> deviceEntities = new LinkedList<>();
    private LinkedList<ChannelEntity> channelEntities = new LinkedList<>();

    public LinkedList<DeviceEntity> getDeviceEntities() {
        return deviceEntities;
    }

    public LinkedList<ChannelEntity> getChannelEntities() {
        return channelEntities;
    }
}
