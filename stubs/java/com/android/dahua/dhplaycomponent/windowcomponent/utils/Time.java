// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A time in seconds since the epoch shown as the phone zone's clock text (the play bars' clock labels). */
public class Time {
    private final long seconds;

    public Time(long seconds) {
        this.seconds = Math.max(0, seconds);
    }

    /** "HH:mm:ss" of the phone zone's clock, e.g. 05:30:00 of a recording that starts at half past five. */
    public String toShortString() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
    }
}
