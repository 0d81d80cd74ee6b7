/*
 * Holds daylight-saving settings as a plain bean: begin and end times in two forms, an area index,
 * a mode and a time zone. The fields are stored exactly as given, and nothing checks them.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class SummerTimeInfo implements Serializable {
    /**
     * Begin and end are kept as independent strings; nothing checks that begin comes before end or
     * matches the week-form fields.
     */
    private String beginSumTime;
    private String endSumTime;
    private String areaIndex;
    private String mode;
    private String beginWeekSumTime;
    private String endWeekSumTime;
    /**
     * The only numeric field. An unset value reads as 0, which looks the same as an explicit zero
     * offset.
     */
    private int timeZone;

    public void setBeginSumTime(String beginSumTime) {
        this.beginSumTime = beginSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    public String getAreaIndex() {
        return areaIndex;
    }

    public String getMode() {
        return mode;
    }

    public String getBeginSumTime() {
        return beginSumTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public String getBeginWeekSumTime() {
        return beginWeekSumTime;
    }

    public String getEndWeekSumTime() {
        return endWeekSumTime;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setAreaIndex(String areaIndex) {
        this.areaIndex = areaIndex;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setBeginWeekSumTime(String beginWeekSumTime) {
        this.beginWeekSumTime = beginWeekSumTime;
    }

    public void setEndWeekSumTime(String endWeekSumTime) {
        this.endWeekSumTime = endWeekSumTime;
    }
}
