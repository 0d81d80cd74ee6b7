/*
 * Holds one part's upgrade state: its current ap version and status, the offered version, its
 * download link and notes, and whether an upgrade is allowed. Values go in through setters and out
 * through getters. The class is both Serializable and Parcelable, and its parcel form is built on
 * the serialized form, so both paths carry the same fields.
 */
package com.mm.android.mobilecommon.entity.arc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ArcPartUpgrade implements Serializable, android.os.Parcelable {
    /** Passed in bundles as a parcel holding the serialized object. */
    public static final Creator<ArcPartUpgrade> CREATOR = new Creator<ArcPartUpgrade>() {
        @Override
        public ArcPartUpgrade createFromParcel(android.os.Parcel in) {
            // Casts whatever readSerializable returns, so a parcel that was not written by
            // writeToParcel below throws ClassCastException here.
            return (ArcPartUpgrade) in.readSerializable();
        }

        @Override
        public ArcPartUpgrade[] newArray(int size) {
            return new ArcPartUpgrade[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Writes every field at once through serialization, so a new field needs no change here as
        // long as it is itself serializable.
        dest.writeSerializable(this);
    }

    private String appId;
    private int apStatus;
    private String apVersion;
    private boolean canBeUpgrade;
    private boolean exist;
    private String upgradeDescription;
    private String upgradeUrl;
    private String upgradeVersion;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApStatus(int apStatus) {
        this.apStatus = apStatus;
    }

    public void setApVersion(String apVersion) {
        this.apVersion = apVersion;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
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

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public String getApVersion() {
        return apVersion;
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
}
