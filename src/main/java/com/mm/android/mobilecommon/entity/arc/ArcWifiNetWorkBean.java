/*
 * Describes one Wi-Fi network by SSID, encryption and strength, all held as strings. All three
 * have setters, but only the SSID can be read back.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcWifiNetWorkBean implements Serializable {
    private String ssid;

    public String getSsid() {
        return ssid;
    }
    private String encryption;
    private String strength;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }
}
