/*
 * Event object carrying a string list set at construction. getMotionAlarmList returns the stored
 * reference directly, without copying.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.ArrayList;

public class UpdateMotionAlarmEvent {

    public ArrayList<String> getMotionAlarmList() {
        return motionAlarmList;
    }

    private ArrayList<String> motionAlarmList;

    public UpdateMotionAlarmEvent(ArrayList<String> motionAlarmList) {
        this.motionAlarmList = motionAlarmList;
    }

}
