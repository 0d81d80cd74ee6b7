/*
 * Declares one query taking a numeric device id, a channel string and a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface IDeviceAboutDoorBellModel {
    /**
     * 获取门铃信息
     */
    void getDoorBellInfo(int deviceId,String channel, Handler handler);
}
