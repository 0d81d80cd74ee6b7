package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.db.Channel;

import java.util.List;

/**
 * A synchronous lookup keyed by int device id. The list is returned directly, with no Handler.
 */
public interface IChannelListModel {
    /**
     *  查询某设备下通道列表
     * @param deviceId  设备ID
     * @return          返回某设备下通道列表
     */
    List<Channel> getChannelList(int deviceId);
}
