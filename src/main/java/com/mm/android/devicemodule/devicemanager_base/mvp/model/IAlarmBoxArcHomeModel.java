/*
 * Declares three alarm box calls: setting an area mode from an ArcDeviceAreaModeReq, and querying
 * status and info by device id. Each takes an LCBusinessHandler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;

public interface IAlarmBoxArcHomeModel {
    /*
     *更改防区模式
     */
    void setAreaMode(ArcDeviceAreaModeReq arcDeviceAreaModeReq, LCBusinessHandler handler);

    /*
     *查询设备的最新状态
     */
    void queryDeviceStatus(String deviceId, LCBusinessHandler handler);

    /*
     *查询报警设备信息
     */
    void queryArcDeviceInfo(String deviceId, LCBusinessHandler handler);
}
