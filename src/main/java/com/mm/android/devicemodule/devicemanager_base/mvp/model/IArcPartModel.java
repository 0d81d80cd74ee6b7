/*
 * Declares operations on one part of an area. Each is keyed by deviceId, areaId, partId and
 * partName, returns nothing and takes a Handler last. Most setters add a single boolean flag to
 * that key. addArcPartWithName and modifyArcPart differ in their extra argument.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface IArcPartModel {
    //新增分区
    void addArcPart(String deviceId, String areaId, String partId, String partName, Handler handler);
    /**
     * Same key as addArcPart, with an extra centerId string before the Handler.
     */
    void addArcPartWithName(String deviceId, String areaId, String partId, String partName, String centerId, Handler handler);
    //开启关闭分区
    void enableArcPart(String deviceId, String areaId, String partId, String partName, boolean enable, Handler handler);
    //删除分区
    void deleteArcPart(String deviceId, String areaId, String partId, String partName, Handler handler);
    //编辑分区
    void modifyArcPart(String deviceId, String areaId, String partId, String partName, boolean mode, Handler handler);
    //设置防区布防
    void setArcPartArmed(String deviceId, String areaId, String partId, String partName, boolean armed, Handler handler);
    //设置防区旁路
    void setArcPartBypass(String deviceId, String areaId, String partId, String partName, boolean bypass, Handler handler);
    //设置防区报警提示
    void setArcPartAlarm(String deviceId, String areaId, String partId, String partName, boolean alarm, Handler handler);
    //设置防区延时布防
    void setArcPartDelay(String deviceId, String areaId, String partId, String partName, boolean delay, Handler handler);
    //设置防区无声报警
    void setArcPartSilent(String deviceId, String areaId, String partId, String partName, boolean silent, Handler handler);
    //设置防区防拆报警
    void setArcPartTamper(String deviceId, String areaId, String partId, String partName, boolean tamper, Handler handler);
    //设置防区紧急报警
    void setArcPartNotify(String deviceId, String areaId, String partId, String partName, boolean emergency, Handler handler);
    //设置检测防区录像
    void setArcPartRecord(String deviceId, String areaId, String partId, String partName, boolean record, Handler handler);
    //设置声音提示
    void setArcPartVoice(String deviceId, String areaId, String partId, String partName, boolean voice, Handler handler);
    /**
     * Like the setters above, this takes one boolean, here fullDay, after the part key.
     */
    void setArcPartFullDayAlarm(String deviceId, String areaId, String partId, String partName, boolean fullDay, Handler handler);
    /**
     * homeMode and homeModeStart are set by separate calls, each with its own boolean.
     */
    void setArcPartHomeMode(String deviceId, String areaId, String partId, String partName, boolean homeMode, Handler handler);
    void setArcPartHomeModeStart(String deviceId, String areaId, String partId, String partName, boolean homeModeStart, Handler handler);
}
