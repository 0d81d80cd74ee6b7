/*
 * Event with the fixed code remove_cloud_record_cache carrying a Calendar; the Calendar is mutable
 * and stored by reference, not copied.
 */
package com.mm.android.mobilecommon.eventbus.event;

import java.util.Calendar;

public class RemoveCloudRecordCacheEvent extends BaseEvent {
    private Calendar calendar;

    public RemoveCloudRecordCacheEvent(Calendar calendar) {
        super("remove_cloud_record_cache");
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
