/*
 * Pairs an int type with a Calendar.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

import java.util.Calendar;

public class CalendarAdapterItemBean implements Serializable {
    private int type;
    private Calendar calendar;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the Calendar reference itself. Calendar is mutable, so changes made through any other
     * holder of it show up here.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public int getType() {
        return type;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
