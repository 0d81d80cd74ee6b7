/*
 * Holds a Wi-Fi configuration: whether Wi-Fi is enabled and the list of networks as WifiInfo
 * items. The list is stored by reference and may be null until set.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

import java.util.List;

public class WifiConfig implements Serializable {
    private List<WifiInfo> wifiInfos;
    private boolean enable;

    public void setWifiInfos(List<WifiInfo> wifiInfos) {
        this.wifiInfos = wifiInfos;
    }

    public boolean isEnable() {
        return enable;
    }

    public List<WifiInfo> getWifiInfos() {
        return wifiInfos;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
