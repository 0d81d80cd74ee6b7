/*
 * Declares a get keyed by numeric device id and channel, and a set keyed by string device id with
 * a list of strings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

public interface IDeviceAboutRingModel {
    /**
     * 获取关于中的门铃报警信息
     */
    void getRingInfo(int deviceId, String channel,Handler handler);

    /**
     * 设置关于中的门铃报警信息
     */
    void setRingInfo(String deviceId, List<String> stringList,Handler handler);
}
