/*
 * Reads cloud devices, and the channels of one device looked up by its deviceSN.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.List;

public interface ICloudStorageCreateListModel {
    public List<DeviceEntity> getDevices();

    public List<ChannelEntity> getChannels(String deviceSN);
}
