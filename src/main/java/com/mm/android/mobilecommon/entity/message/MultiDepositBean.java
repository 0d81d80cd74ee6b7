/*
 * Identifies one device by serial number, name, catalog and model in a serializable object. All
 * four start null and are set one by one; the name and serial number can be read back.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class MultiDepositBean implements Serializable {
    private String deviceSN;
    private String deviceName;
    private String deviceCatalog;
    private String deviceModel;

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceCatalog(String deviceCatalog) {
        this.deviceCatalog = deviceCatalog;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }
}
