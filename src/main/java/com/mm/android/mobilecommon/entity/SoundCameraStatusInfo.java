/*
 * Holds a device's light states and count-down data. The time values are kept as text and turned
 * into numbers by the getters.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class SoundCameraStatusInfo implements Serializable {
    private String deviceId;
    private boolean searchLightOn;
    private boolean whiteLightOn;
    /**
     * Stored as text; getClientLocalTime parses it on each call.
     */
    private String clientLocalTime;
    private String countDownTime;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isSearchLightOn() {
        return searchLightOn;
    }

    public boolean isWhiteLightOn() {
        return whiteLightOn;
    }

    /** When the device reported the count-down, in ms (the setters keep the server's text). */
    public long getClientLocalTime() {
        // Null or empty gives 0. Other non-numeric text, or a value outside long range, throws
        // NumberFormatException.
        return clientLocalTime == null || clientLocalTime.isEmpty() ? 0 : Long.parseLong(clientLocalTime);
    }

    /** Seconds left of the siren or light count-down. */
    public int getCountDownTime() {
        // Null or empty gives 0. Text that does not parse as an int throws NumberFormatException,
        // so "12.5" fails.
        return countDownTime == null || countDownTime.isEmpty() ? 0 : Integer.parseInt(countDownTime);
    }

    public void setCountDownTime(String countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * Stores the number as decimal text. For example, 30 becomes "30", and getCountDownTime reads
     * it back as 30.
     */
    public void setCountDownTime(int countDownTime) {
        this.countDownTime = String.valueOf(countDownTime);
    }

    public void setWhiteLightOn(boolean whiteLightOn) {
        this.whiteLightOn = whiteLightOn;
    }

    public void setSearchLightOn(boolean searchLightOn) {
        this.searchLightOn = searchLightOn;
    }

    public void setClientLocalTime(String clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }
}
