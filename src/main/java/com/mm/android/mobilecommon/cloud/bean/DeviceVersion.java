/*
 * Serializable record of a device's firmware version and any upgrade offered for it: the upgrade
 * flag, target version, description, URL and build time. Every field is stored as given except the
 * build time, which the setter parses from text into a Date. Callers therefore hand over the
 * server's text and read back a Date or null.
 */
package com.mm.android.mobilecommon.cloud.bean;

import java.util.Locale;

import java.io.Serializable;

import java.util.Date;

public class DeviceVersion implements Serializable {
    private boolean canBeUpgrade;
    private String SWVersion;
    private String deviceSN;
    private String upgradeVersion;
    private String upgradeDescription;
    private String upgradeUrl;
    /**
     * Holds only the parsed Date; the text it came from is not kept.
     */
    private Date upgradeBuild;
    private String statues;
    private String SEVersion;
    private String softBuild;

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public String getSWVersion() {
        return SWVersion;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public Date getUpgradeBuild() {
        return upgradeBuild;
    }

    public void setStatues(String statues) {
        this.statues = statues;
    }

    public void setSEVersion(String SEVersion) {
        this.SEVersion = SEVersion;
    }

    public void setSoftBuild(String softBuild) {
        this.softBuild = softBuild;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    /** Build time of the upgrade as the server writes it, "yyyy-MM-dd HH:mm:ss"; null when unreadable. */
    public void setUpgradeBuild(String upgradeBuild) {
        try {
            // DateFormat.parse reads from the start of the text, so characters after the seconds
            // are ignored. A null argument throws NullPointerException, which is caught below and
            // leaves the field null, the same as malformed text.
            this.upgradeBuild = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(upgradeBuild);
        } catch (java.text.ParseException | NullPointerException e) {
            this.upgradeBuild = null;
        }
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public void setSWVersion(String SWVersion) {
        this.SWVersion = SWVersion;
    }
}
