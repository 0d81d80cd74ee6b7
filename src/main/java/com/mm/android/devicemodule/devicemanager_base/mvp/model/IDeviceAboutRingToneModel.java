/*
 * Declares setting and getting a ring volume by numeric device id and channel string, each with a
 * Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface IDeviceAboutRingToneModel {
    /**
     * 设置铃音音量
     */
    void setRingTone(int deviceId,String channel,int deviceRingVolumn, Handler handler);

    /**
     * 获取铃音音量
     */
      void getRingTone(int deviceId, String channel,Handler handler);
}
