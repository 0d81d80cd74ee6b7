package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.List;

/**
 * Cloud devices and their channels of the current account, read from the local tables.
 */
public interface ICloudStorageModel {

    List<ChannelEntity> getChannels(String deviceSN);

    List<DeviceEntity> getDevices();
}
