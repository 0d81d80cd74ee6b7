/*
 * Serializable data holder for one area and its zones, filled by SecurityFragment and passed whole
 * as an intent extra to the zone screen. Both this class and ChildBean implement Serializable so
 * the nested zone list can travel with it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One area of a wired alarm box: its position (0-based), name, arming state as the screens show
 * it (1 total, 2 P1, 3 P2, 4 P1 and P2, 6 disarmed) and its zones.
 */
public class DataBean implements Serializable {

    /**
     * The 0-based area index; the box and the preference keys use position + 1, so position 0 is
     * area 1.
     */
    private int position;
    private String parentAreaName;
    /**
     * The raw state number from the box. SecurityFragment turns 1 and 5 into total arming, and any
     * value outside 1–5 into disarmed.
     */
    private int parentArmingState;
    /**
     * Null until set; SecurityFragment always sets it, and the list is empty when the box reports
     * no zones.
     */
    private ArrayList<ChildBean> childBeanArrayList;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getParentAreaName() {
        return parentAreaName;
    }

    public void setParentAreaName(String parentAreaName) {
        this.parentAreaName = parentAreaName;
    }

    public int getParentArmingState() {
        return parentArmingState;
    }

    public void setParentArmingState(int parentArmingState) {
        this.parentArmingState = parentArmingState;
    }

    public ArrayList<ChildBean> getChildBeanArrayList() {
        return childBeanArrayList;
    }

    public void setChildBeanArrayList(ArrayList<ChildBean> childBeanArrayList) {
        this.childBeanArrayList = childBeanArrayList;
    }

    /** One zone (1-based number) with its name, bypass state text and linked camera text. */
    public static class ChildBean implements Serializable {

        /**
         * The 1-based zone number; the zone's bypass mode sits at index childZoneNum - 1 of the
         * manager's array.
         */
        private int childZoneNum;
        private String childZoneName;
        /**
         * Already localised display text rather than the mode code; it is empty when the mode is
         * outside 1–5.
         */
        private String childZoneBypassState;
        /**
         * Display text of the linked camera: the no-link text for channel -1, otherwise channel +
         * 1, so channel 0 shows as 1.
         */
        private String childZoneRelativeIPC;

        public int getChildZoneNum() {
            return childZoneNum;
        }

        public void setChildZoneNum(int childZoneNum) {
            this.childZoneNum = childZoneNum;
        }

        public String getChildZoneName() {
            return childZoneName;
        }

        public void setChildZoneName(String childZoneName) {
            this.childZoneName = childZoneName;
        }

        public String getChildZoneBypassState() {
            return childZoneBypassState;
        }

        public void setChildZoneBypassState(String childZoneBypassState) {
            this.childZoneBypassState = childZoneBypassState;
        }

        public String getChildZoneRelativeIPC() {
            return childZoneRelativeIPC;
        }

        public void setChildZoneRelativeIPC(String childZoneRelativeIPC) {
            this.childZoneRelativeIPC = childZoneRelativeIPC;
        }
    }
}
