package com.mm.buss.commonmodule.device;

/**
 * One Wi-Fi network a device sees: SSID, signal quality, and its authentication, encryption
 * algorithm and encryption values as the device reports them.
 */
public class WlanInfo {
    private String wlanSSID;
    private int wlanQuality;
    private int wlanAuthMode;
    private int wlanEncrAlgr;
    private int wlanEncry;

    public String getWlanSSID() {
        return wlanSSID;
    }

    public void setWlanSSID(String wlanSSID) {
        this.wlanSSID = wlanSSID;
    }

    public void setWlanQuality(int wlanQuality) {
        this.wlanQuality = wlanQuality;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public void setWlanAuthMode(int wlanAuthMode) {
        this.wlanAuthMode = wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    public void setWlanEncrAlgr(int wlanEncrAlgr) {
        this.wlanEncrAlgr = wlanEncrAlgr;
    }

    public int getWlanEncry() {
        return wlanEncry;
    }

    public void setWlanEncry(int wlanEncry) {
        this.wlanEncry = wlanEncry;
    }
}
