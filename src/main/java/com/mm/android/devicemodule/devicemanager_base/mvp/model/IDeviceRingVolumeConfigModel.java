/*
 * Declares setting and getting a ring volume by string device id, each with a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface IDeviceRingVolumeConfigModel {
    /**
     * 设置铃音音量
     */
    void setRingVolume(String deviceId, int ringVolume, Handler hander);

    /**
     * 获取铃音音量
     */
    void getRingVolume(String deviceId,Handler hander);

}
