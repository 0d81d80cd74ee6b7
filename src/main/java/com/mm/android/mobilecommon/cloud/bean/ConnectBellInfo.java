/*
 * Serializable holder of a bell's name and serial number, filled through setters and read through
 * getters; nothing is checked or derived, and unset fields stay null.
 */
package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;

public class ConnectBellInfo implements Serializable {
    private String bellName;
    private String bellSN;

    public String getBellName() {
        return bellName;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }

    public String getBellSN() {
        return bellSN;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }
}
