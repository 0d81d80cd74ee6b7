/*
 * Holds a device id, credentials and a room id for a request, fixed at construction and read
 * through getters.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class AreaAlarmPartListReq implements Serializable {
    private String devPassword;
    private String deviceId;
    private String devUser;
    private int roomId;

    public String getDevPassword() {
        return devPassword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevUser() {
        return devUser;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * Unlike the four-argument constructor, this one leaves roomId at 0, not -1.
     */
    public AreaAlarmPartListReq() {
    }

    /** roomId null lists the parts of every room (-1). */
    public AreaAlarmPartListReq(String deviceId, String devUser, String devPassword, Integer roomId) {
        this.deviceId = deviceId;
        this.devUser = devUser;
        this.devPassword = devPassword;
        // A non-null roomId is unboxed as is, so 3 stays 3.
        this.roomId = roomId == null ? -1 : roomId;
    }
}
