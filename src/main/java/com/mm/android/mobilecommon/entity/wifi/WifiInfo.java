/*
 * Describes one Wi-Fi network: its SSID, BSSID, intensity as an int, and auth and status as text.
 * The first four have getters; status can only be set here. Setters store values with no checks,
 * so strings may stay null.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

public class WifiInfo implements Serializable {
    private String SSID;
    private String BSSID;
    private int intensity;
    private String auth;

    public String getSSID() {
        return SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public int getIntensity() {
        return intensity;
    }

    public String getAuth() {
        return auth;
    }
    private String status;

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
