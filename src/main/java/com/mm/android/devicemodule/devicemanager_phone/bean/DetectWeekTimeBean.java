package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

/**
 * One time period of a weekly detect/arm schedule: "hh:mm - hh:mm" and whether it is on (1) or off (0).
 */
public class DetectWeekTimeBean implements Serializable {
    private int open;
    private String time;

    public DetectWeekTimeBean(int open, String time) {
        this.open = open;
        this.time = time;
    }

    /** A period read from a cloud schedule, which lists only the periods that are on. */
    public DetectWeekTimeBean(String time) {
        this(1, time);
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
