package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

/**
 * Ring sound calls. Results arrive through the handler.
 */
public interface IDeviceRingSoundConfigModel {
    /**
     * 设置门铃铃声
     *
     * @param deviceId deviceId
     * @param ringId   ringId
     */
    void setRingSound(String deviceId, int ringId, Handler handler);

    /**
     * 设置报警主机报警铃声
     *
     * @param deviceId   deviceId
     * @param ringId     ringId
     * @param alarmTypes 报警类型
     */
    void setRingSoundBatch(String deviceId, int ringId, List<String> alarmTypes, Handler handler);

    /**
     * 获取设备当前铃声配置
     *
     * @param deviceId deviceId
     */
    void getRingSound(String deviceId, Handler handler);
}
