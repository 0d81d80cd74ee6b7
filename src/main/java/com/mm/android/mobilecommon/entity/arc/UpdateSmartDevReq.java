/*
 * Mutable request holding a device id, user name and password, a serial number and one SOS flag,
 * each with its own setter and getter.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class UpdateSmartDevReq implements Serializable {
    /**
     * All strings stay null until their setters run, and none are checked.
     */
    private String deviceId;
    private String devUser;
    private String devPassword;
    private String sn;
    /**
     * Defaults to false, so a request built without calling setSmartDevListSosEnable carries
     * false.
     */
    private boolean smartDevListSosEnable;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevUser() {
        return devUser;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public String getSn() {
        return sn;
    }

    public boolean isSmartDevListSosEnable() {
        return smartDevListSosEnable;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSmartDevListSosEnable(boolean smartDevListSosEnable) {
        this.smartDevListSosEnable = smartDevListSosEnable;
    }
}
