/*
 * Describes the current Wi-Fi connection: whether the link is enabled, its SSID and its strength.
 * Strength is kept twice, as an int intensity with getter and setter and as a text sigStrength
 * that can only be set.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

public class CurWifiInfo implements Serializable {
    private boolean linkEnable;
    private String SSID;
    private int intensity;

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }

    public String getSSID() {
        return SSID;
    }

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
    private String sigStrength;

    public void setSigStrength(String sigStrength) {
        this.sigStrength = sigStrength;
    }
}
