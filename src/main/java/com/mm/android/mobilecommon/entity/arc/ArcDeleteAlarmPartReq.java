/*
 * Request body that names a device by ID and credentials, and the serial of the alarm part to
 * delete.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcDeleteAlarmPartReq implements Serializable {
    private String deviceId;
    private String devUser;
    private String devPassword;
    private String alarmPartSn;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevUser() {
        return devUser;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public String getAlarmPartSn() {
        return alarmPartSn;
    }

    /**
     * Leaves every field null, and with no setters they stay null unless filled from outside these
     * methods.
     */
    public ArcDeleteAlarmPartReq() {
    }

    /**
     * The argument order matches the field order: device ID, user, password, part serial.
     */
    public ArcDeleteAlarmPartReq(String deviceId, String devUser, String devPassword, String alarmPartSn) {
        this.deviceId = deviceId;
        this.devUser = devUser;
        this.devPassword = devPassword;
        this.alarmPartSn = alarmPartSn;
    }
}
