package com.mm.android.playmodule.views.timebar;

/**
 * A recorded span on a time bar, in seconds from the bar's start.
 */
public class ClipRect {

    private final long start;

    private final long end;

    public ClipRect(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
