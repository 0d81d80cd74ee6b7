/*
 * Declares the data and settings operations shared by the preview, playback and picture models,
 * which all extend it. BasePlayModel implements it: cloud lookups go through per-account DAOs,
 * local lookups through DeviceManager and ChannelManager, and window settings through
 * SharedPreferences.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.db.MemoryChannel;

import java.util.List;

public interface IBasePlayModel {
    /**
     * BasePlayModel returns the capture mode from DssConfigPreferencesUtils here.
     */
    int getMaxLocalChannelCount();

    /**
     * BasePlayModel returns the PTZ config from DssConfigPreferencesUtils here.
     */
    int getMaxCloudChannelCount();

    DeviceEntity getCloudDeviceById(int id);

    /**
     * Yields null when no cloud device has that serial.
     */
    List<ChannelEntity> getChannelListBySN2(String SN);

    ChannelEntity getChannelBySNAndNum2(String deviceSN, int channelNO);

    ChannelEntity getCloudChannelById(int id);

    List<MemoryPreviewEntity> getMemoryPreviewList2();

    Channel getChannelByDidAndNum(int did, int channelNo);

    Channel getChannelById(int ID);

    /**
     * In BasePlayModel, a did at or above DeviceEntity.CLOUD_DEVICE_BASE is treated as a cloud
     * device and stored encrypted in its DAO.
     */
    void setDevicePassword(int did, String password);

    boolean isMemorySwitchOn();

    void setPreviewSplitCount(int splitCount);

    int getPreviewSplitCount();

    void setPreviewMaxWindow(boolean isMaxWindow, int channelSN);

    boolean isPreviewMaxWindow();

    int getPreviewMaxWindowChannel();

    void setPlaybackMaxWindow(boolean isMaxWindow, int channelSN);

    boolean isPlaybackMaxWindow();

    int getSavedPreviewWindowChannel();

    void setMemorySwitchState(boolean isOn);

    Device getDeviceById2(int did);

    Device getDeviceByChannelId(int channelId);

    /**
     * Returns the device with the given ID as a DoorDevice.
     */
    DoorDevice getDoorDevice(int channelID);

    /**
     * The result is posted to handler as message what 1, carrying a Boolean.
     */
    void loginDevice(String deviceSN, String username, String password, Handler handler);

    void updateLocalChannelStreamType(int channelId, int streamType);

    /**
     * In BasePlayModel the channel ID has the cloud base subtracted and the stream type is stored
     * plus 2.
     */
    void updateCloudChannelStreamType(int channelId, int streamType);

    void updateDeviceLoginMode(int did, int loginType);

    MemoryChannel getMemoryChannel(boolean isDoor);

    DeviceEntity getDeviceBySN2(String sn);
}
