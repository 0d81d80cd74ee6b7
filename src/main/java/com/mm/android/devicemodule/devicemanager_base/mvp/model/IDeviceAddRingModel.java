/*
 * Declares adding one ring id, adding several ring ids as strings in one call, and querying the
 * ring list. All three use a string device id and a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

public interface IDeviceAddRingModel {

    /**
     * 设置添加自定义或系统铃音
     */
    void addRing(String deviceId, int ringId, Handler handler);

    /**
     * 查看铃音列表
     */
    void queryRingList(String deviceId, Handler handler);

    /**
     * 批量增加报警铃声
     */
    void addRingsBatch(String deviceId, List<String> ringId, Handler handler);
}
