/*
 * Declares renaming a device channel either on the cloud or on the device itself.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface IModifyChannelNameModel {
    void modifyChannelNameOnCloud(String deviceId, String channelId, String channelName, Handler handler);

    void modifyChannelNameOnDevice(String deviceId, String channelId, String channelName, Handler handler);
}
