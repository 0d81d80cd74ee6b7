/*
 * Pairs an owner token with a list of DHDeviceLite entries; both are null until set, and the
 * setters store what they are given.
 */
package com.mm.android.mobilecommon.entity.device;

import java.util.List;

public class DCloudDeviceLite {

    private String ownerToken;

    /**
     * Set and returned by reference, so callers share one list with this object.
     */
    private List<DHDeviceLite> deviceLites;

    public String getOwnerToken() {
        return ownerToken;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownerToken = ownerToken;
    }

    public List<DHDeviceLite> getDeviceLites() {
        return deviceLites;
    }

    public void setDeviceLites(List<DHDeviceLite> deviceLites) {
        this.deviceLites = deviceLites;
    }
}
