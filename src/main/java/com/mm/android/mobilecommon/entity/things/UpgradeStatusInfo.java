/*
 * Reports upgrade progress as status, percent and version, all kept as text, and can travel in
 * Android bundles as either Serializable or Parcelable. The Parcelable side does not write the
 * fields one by one: writeToParcel puts the whole object in as one serialized value and CREATOR
 * reads it back the same way, so every field must stay Serializable.
 */
package com.mm.android.mobilecommon.entity.things;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UpgradeStatusInfo implements Serializable, android.os.Parcelable {
    /** Passed in bundles as a parcel holding the serialized object. */
    public static final Creator<UpgradeStatusInfo> CREATOR = new Creator<UpgradeStatusInfo>() {
        @Override
        public UpgradeStatusInfo createFromParcel(android.os.Parcel in) {
            // The cast matches what writeToParcel wrote; any other serialized type here would
            // throw ClassCastException.
            return (UpgradeStatusInfo) in.readSerializable();
        }

        @Override
        public UpgradeStatusInfo[] newArray(int size) {
            return new UpgradeStatusInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    private String status;
    /**
     * Kept as text, so callers parse it themselves; no range is enforced.
     */
    private String percent;
    private String version;

    public String getStatus() {
        return status;
    }

    public String getPercent() {
        return percent;
    }

    public String getVersion() {
        return version;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
