/*
 * Gathers the alarm-output state of a device across four modes. Each mode has a presence flag and
 * an integer result, and some modes also carry lists or SDK arrays. A reader is expected to check
 * the has-flag before using that mode's result or list, because unset flags read false and unset
 * results read 0.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

import java.util.ArrayList;

public class AllAlarmOutInfo implements Serializable {
    /**
     * The pairs run in this order: three-mode and switch mode (flag and result), alarm-box mode
     * (flag, state list, result), and alarm-light mode (flag, state list, result).
     */
    private boolean hasThreeMode;
    private int threeModeResult;
    private boolean hasSwithMode;
    private int swithModeResult;
    private boolean hasAlarmboxMode;
    /**
     * The list is stored by reference and stays null until set, even if hasAlarmboxMode is true.
     */
    private ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates;
    private int alarmboxModeResult;
    private boolean hasAlarmLightMode;
    /**
     * Like exAlarmOutputStates: stored by reference and null until set.
     */
    private ArrayList<AlarmHornInfo> alarmLightOutStates;
    private int alarmLightModeResult;
    /**
     * Both SDK arrays are stored and returned as the same array object. Changing an element
     * through the getter changes this object's data.
     */
    private com.company.NetSDK.ALARM_CONTROL[] alarmCtrol;
    private com.company.NetSDK.TRIGGER_MODE_CONTROL[] alarmTriggerMode;

    public void setHasThreeMode(boolean hasThreeMode) {
        this.hasThreeMode = hasThreeMode;
    }

    public void setThreeModeResult(int threeModeResult) {
        this.threeModeResult = threeModeResult;
    }

    public void setHasSwithMode(boolean hasSwithMode) {
        this.hasSwithMode = hasSwithMode;
    }

    public void setSwithModeResult(int swithModeResult) {
        this.swithModeResult = swithModeResult;
    }

    public void setHasAlarmboxMode(boolean hasAlarmboxMode) {
        this.hasAlarmboxMode = hasAlarmboxMode;
    }

    public void setExAlarmOutputStates(ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates) {
        this.exAlarmOutputStates = exAlarmOutputStates;
    }

    public void setAlarmboxModeResult(int alarmboxModeResult) {
        this.alarmboxModeResult = alarmboxModeResult;
    }

    public void setHasAlarmLightMode(boolean hasAlarmLightMode) {
        this.hasAlarmLightMode = hasAlarmLightMode;
    }

    public void setAlarmLightOutStates(ArrayList<AlarmHornInfo> alarmLightOutStates) {
        this.alarmLightOutStates = alarmLightOutStates;
    }

    public void setAlarmLightModeResult(int alarmLightModeResult) {
        this.alarmLightModeResult = alarmLightModeResult;
    }

    public boolean isHasAlarmLightMode() {
        return hasAlarmLightMode;
    }

    public int getAlarmLightModeResult() {
        return alarmLightModeResult;
    }

    public boolean isHasAlarmboxMode() {
        return hasAlarmboxMode;
    }

    public int getAlarmboxModeResult() {
        return alarmboxModeResult;
    }

    public boolean isHasSwithMode() {
        return hasSwithMode;
    }

    public int getSwithModeResult() {
        return swithModeResult;
    }

    public boolean isHasThreeMode() {
        return hasThreeMode;
    }

    public int getThreeModeResult() {
        return threeModeResult;
    }

    public com.company.NetSDK.ALARM_CONTROL[] getAlarmCtrol() {
        return alarmCtrol;
    }

    public com.company.NetSDK.TRIGGER_MODE_CONTROL[] getAlarmTriggerMode() {
        return alarmTriggerMode;
    }

    public ArrayList<AlarmboxAlarmOutInfo> getExAlarmOutputStates() {
        return exAlarmOutputStates;
    }

    public ArrayList<AlarmHornInfo> getAlarmLightOutStates() {
        return alarmLightOutStates;
    }

    public void setAlarmTriggerMode(com.company.NetSDK.TRIGGER_MODE_CONTROL[] alarmTriggerMode) {
        this.alarmTriggerMode = alarmTriggerMode;
    }

    public void setAlarmCtrol(com.company.NetSDK.ALARM_CONTROL[] alarmCtrol) {
        this.alarmCtrol = alarmCtrol;
    }
}
