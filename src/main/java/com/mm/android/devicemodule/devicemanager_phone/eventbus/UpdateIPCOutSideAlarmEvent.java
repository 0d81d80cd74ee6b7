/*
 * Event object carrying a list of strings supplied at construction. getIpcOutSideAlarmList hands
 * back the same list reference, not a copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.ArrayList;

public class UpdateIPCOutSideAlarmEvent {

    public ArrayList<String> getIpcOutSideAlarmList() {
        return ipcOutSideAlarmList;
    }

    private ArrayList<String> ipcOutSideAlarmList;

    public UpdateIPCOutSideAlarmEvent(ArrayList<String> ipcOutSideAlarmList) {
        this.ipcOutSideAlarmList = ipcOutSideAlarmList;
    }
}
