/*
 * Carries a device id, device user name, device password and room id as one request. All four are
 * fixed by the constructor and only read back through getters, and Serializable lets Java
 * serialization write the object whole.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcDeleteArcReq implements Serializable {
    private String deviceId;
    private String devUser;
    private String devPassword;
    private int roomId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevUser() {
        return devUser;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * No argument is checked, so null strings are kept exactly as given.
     */
    public ArcDeleteArcReq(String deviceId, String devUser, String devPassword, int roomId) {
        this.deviceId = deviceId;
        this.devUser = devUser;
        this.devPassword = devPassword;
        this.roomId = roomId;
    }
}
