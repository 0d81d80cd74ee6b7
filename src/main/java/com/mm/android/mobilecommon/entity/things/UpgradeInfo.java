/*
 * Carries the result of an upgrade check between layers: whether an upgrade can be done, the
 * current and target versions, the download address and the description text. Each field is filled
 * through its own setter with no checks, so any of the strings may stay null.
 */
package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
    /**
     * Defaults to false, so an object whose setter never ran reads as no upgrade available.
     */
    private boolean canBeUpgrade;
    private String currentVersion;
    private String upgradeVersion;
    private String upgradeUrl;
    private String upgradeDescription;

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }
}
