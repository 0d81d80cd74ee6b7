package com.mm.android.mobilecommon.widget.calendarlist;

import android.view.View;

/**
 * Day list of the playback calendars; its users hear of a tapped day through CalendarItemClick.
 */
public final class CalendarList {

    public interface CalendarItemClick {
        void onCalendarItemClick(View view, int position);
    }

    private CalendarList() {
    }
}
