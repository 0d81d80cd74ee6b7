/*
 * Holds a horn's channel, name and state. Only the state can change after construction.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class AlarmHornInfo implements Serializable {
    private String name;
    private int state;
    private int channel;

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getChannel() {
        return channel;
    }

    public AlarmHornInfo() {
    }

    /**
     * The argument order is channel, name, state, which differs from the field order.
     */
    public AlarmHornInfo(int channel, String name, int state) {
        this.channel = channel;
        this.name = name;
        this.state = state;
    }

    /**
     * The only setter, so the name and channel stay fixed after construction.
     */
    public void setState(int state) {
        this.state = state;
    }
}
