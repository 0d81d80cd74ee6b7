/*
 * A serializable playback span of a message, kept both as the longs start and end and as the
 * strings startTime and endTime.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class MessagePlaybackProgress implements Serializable {
    private long end;
    private long start;
    private String startTime;
    private String endTime;

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Each setter writes only its own field, so the string times are never derived from or checked
     * against the numbers.
     */
    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
