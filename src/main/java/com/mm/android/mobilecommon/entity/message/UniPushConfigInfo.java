/*
 * Push notification settings: an integer status, language, time format, sound, timezone offset,
 * and the time ranges in which pushes are received.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

import java.util.List;

public class UniPushConfigInfo implements Serializable {
    /**
     * Status defaults to 0 until setStatus is called.
     */
    private int status;
    private String language;
    private String timeFormat;
    private String sound;
    /**
     * The offset is stored as an int with no unit fixed here, so the code that sets it and the
     * code that reads it must use the same unit.
     */
    private int timezoneOffset;
    /**
     * Receive times as a list of strings; the getter returns the same list that was set.
     */
    private List<String> receiveTime;

    public int getStatus() { return status; }

    public List<String> getReceiveTime() { return receiveTime; }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setReceiveTime(List<String> receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getLanguage() {
        return language;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }
}
