/*
 * Holds a week value as an int, a time as a string and an enabled flag. It has plain getters and
 * setters and does no checking of ranges or formats.
 */
package com.mm.android.devicemodule.devicemanager_phone.bean;

public class ArcTimeDefenceWeekBean {

    private String time;
    private boolean enabled;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private int week;

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
