/*
 * Carries a device's name, serial number and catalog in one serializable object. Each field is
 * null until its setter is called, and the getters return the name and serial number exactly as
 * stored.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class ApplyPermissionBean implements Serializable {
    private String deviceName;
    private String deviceSN;
    private String deviceCatalog;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceCatalog(String deviceCatalog) {
        this.deviceCatalog = deviceCatalog;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
