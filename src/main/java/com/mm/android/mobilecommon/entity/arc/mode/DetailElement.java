/*
 * One area's entry within ArcSetModeBean, holding the area number, alarm source ids, a list of
 * abnormal zones, a state string and a delay time.
 */
package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

import java.util.List;

public class DetailElement implements Serializable {
    private int area;
    /**
     * alarmSource can be set but has no getter here.
     */
    private List<Integer> alarmSource;
    /**
     * Kept by reference and null until set.
     */
    private List<ZoneAbnormalElement> zoneAbnormal;
    private String state;
    /**
     * An int, so it reads 0 until setDelayTime is called.
     */
    private int delayTime;

    public void setArea(int area) {
        this.area = area;
    }

    public void setAlarmSource(List<Integer> alarmSource) {
        this.alarmSource = alarmSource;
    }

    public void setZoneAbnormal(List<ZoneAbnormalElement> zoneAbnormal) {
        this.zoneAbnormal = zoneAbnormal;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getState() {
        return state;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public List<ZoneAbnormalElement> getZoneAbnormal() {
        return zoneAbnormal;
    }

    public int getArea() {
        return area;
    }
}
