/*
 * Reads a local device's channels straight from the ChannelManager singleton, on the caller's own
 * thread, with no worker thread and no Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import java.util.List;

/**
 * The stored channels of a local device.
 */
public class ChannelListModel implements IChannelListModel {

    @Override
    public List<Channel> getChannelList(int deviceId) {
        return ChannelManager.instance().getChannelsByDid(deviceId);
    }
}
