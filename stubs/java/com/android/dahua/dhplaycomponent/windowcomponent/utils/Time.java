// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import java.util.Locale;

/** A span of seconds shown as a clock text. */
public class Time {
    private final long seconds;

    public Time(long seconds) {
        this.seconds = Math.max(0, seconds);
    }

    /** "HH:mm:ss", e.g. 3725 seconds give "01:02:05". */
    public String toShortString() {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
