/*
 * Holds a sync type and a sync time, exposed through getters only.
 */
package com.mm.android.base.event;

import java.util.Calendar;

public class DataSyncEvent {

    private int syncType;
    private Calendar syncTime;

    public int getSyncType() {
        return syncType;
    }

    public Calendar getSyncTime() {
        return syncTime;
    }
}
