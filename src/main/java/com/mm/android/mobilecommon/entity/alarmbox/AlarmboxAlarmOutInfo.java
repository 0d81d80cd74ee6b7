/*
 * Pairs a count with an SDK external alarm-output configuration struct, with a getter and a setter
 * for each.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;

import java.io.Serializable;

public class AlarmboxAlarmOutInfo implements Serializable {
    private int num;
    /**
     * The setter stores the given struct reference, not a copy. Changes made through either
     * reference show in both.
     */
    private CFG_EXALARMOUTPUT_INFO exalarmoutput_info;

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public CFG_EXALARMOUTPUT_INFO getExalarmoutput_info() {
        return exalarmoutput_info;
    }

    public void setExalarmoutput_info(CFG_EXALARMOUTPUT_INFO exalarmoutput_info) {
        this.exalarmoutput_info = exalarmoutput_info;
    }
}
