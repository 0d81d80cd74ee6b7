/*
 * Serializable bean with an alarm name, an alarm type and a checked flag; the strings start null
 * and the flag false until a setter changes them.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

public class PushDoorAccessInfo implements Serializable {
    private String alarmName;
    private boolean checked;
    private String alarmType;

    public String getAlarmName() {
        return alarmName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }
}
