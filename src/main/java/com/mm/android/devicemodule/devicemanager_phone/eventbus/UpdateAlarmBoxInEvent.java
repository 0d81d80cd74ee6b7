/*
 * Event object carrying a list of strings given at construction. The getter returns that same list
 * reference, with no copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.ArrayList;

public class UpdateAlarmBoxInEvent {

    public ArrayList<String> getAlarmBoxInList() {
        return alarmBoxInList;
    }

    private ArrayList<String> alarmBoxInList;

    public UpdateAlarmBoxInEvent(ArrayList<String> alarmBoxInList) {
        this.alarmBoxInList = alarmBoxInList;
    }
}
