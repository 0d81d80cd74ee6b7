/*
 * Immutable-in-practice time range of a period with begin and end text, set only through the
 * constructor.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class TimeSlice implements Serializable {
    private String beginTime;
    private String endTime;
    private String period;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPeriod() {
        return period;
    }

    public TimeSlice() {
    }

    /**
     * The argument order is period, begin, end, which differs from the field order. Swapping them
     * silently stores wrong values.
     */
    public TimeSlice(String period, String beginTime, String endTime) {
        this.period = period;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
}
