/*
 * One alarm output as AlarmChannelManager stores and reads it: number, name, state and mode.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/** An alarm output of a device (table "alarmchannel"); num is its 0-based index. */
public class AlarmChannel implements Serializable {
    /**
     * New outputs start at 0; AlarmChannelManager stores this as given.
     */
    private int state;
    private String name;
    private int num;
    /**
     * When null, AlarmChannelManager leaves the stored mode unchanged on update.
     */
    private String mode;

    public int getNum() {
        return num;
    }

    public int getState() {
        return state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }
}
