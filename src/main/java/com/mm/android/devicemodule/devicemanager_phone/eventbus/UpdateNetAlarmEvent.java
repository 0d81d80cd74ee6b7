/*
 * Event object carrying a string list set at construction. getNetAlarmList returns that same
 * reference.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.ArrayList;

public class UpdateNetAlarmEvent {

    public ArrayList<String> getNetAlarmList() {
        return netAlarmList;
    }

    private ArrayList<String> netAlarmList;

    public UpdateNetAlarmEvent(ArrayList<String> netAlarmList) {
        this.netAlarmList = netAlarmList;
    }
}
