/*
 * Request body for creating a room on a device, built in one go through the constructor.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcCreateAreaReq implements Serializable {
    private String roomName;

    public String getRoomName() {
        return roomName;
    }
    /**
     * Declared after roomName but set in the same constructor. There are no setters, so the values
     * are fixed once built.
     */
    private String deviceId;
    private String devUser;
    private String devPassword;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevUser() {
        return devUser;
    }

    public String getDevPassword() {
        return devPassword;
    }

    /**
     * roomName comes last here, although its field is declared first.
     */
    public ArcCreateAreaReq(String deviceId, String devUser, String devPassword, String roomName) {
        this.deviceId = deviceId;
        this.devUser = devUser;
        this.devPassword = devPassword;
        this.roomName = roomName;
    }
}
