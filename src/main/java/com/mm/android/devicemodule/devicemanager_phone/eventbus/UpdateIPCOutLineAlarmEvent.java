/*
 * Event object carrying a list of strings supplied at construction. getIpcOutLineAlarmList hands
 * back the same list reference, not a copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.ArrayList;

public class UpdateIPCOutLineAlarmEvent {

    public ArrayList<String> getIpcOutLineAlarmList() {
        return ipcOutLineAlarmList;
    }

    private ArrayList<String> ipcOutLineAlarmList;

    public UpdateIPCOutLineAlarmEvent(ArrayList<String> ipcOutLineAlarmList) {
        this.ipcOutLineAlarmList = ipcOutLineAlarmList;
    }

}
