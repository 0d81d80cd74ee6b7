/*
 * Serializable pair of a serial number and an integer state, with a getter and a setter for each.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class RelateDeviceInfo implements Serializable {
    private String sn;
    private int state;

    public String getSn() {
        return sn;
    }

    public int getState() {
        return state;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setState(int state) {
        this.state = state;
    }
}
