/*
 * Wraps a RecordInfo with the kind of record it is (public cloud, local or private cloud) and two
 * loaded flags, keeping per-item state beside the record.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

import com.mm.android.mobilecommon.entity.RecordInfo;

public class AdapterRecordDataInfo implements Serializable {
    /**
     * Has a setter but no getter here.
     */
    private boolean thumbImageBackgroundLoaded;

    public enum AdapterRecordDataType {
        PublicCloudRecord, LocalRecord, PrivateCloudRecord
    }
    /**
     * Null until setDataType runs.
     */
    private AdapterRecordDataType dataType;
    private RecordInfo recordInfo;
    private boolean publicRecordDownLoaded;

    public void setDataType(AdapterRecordDataType dataType) {
        this.dataType = dataType;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public AdapterRecordDataType getDataType() {
        return dataType;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setPublicRecordDownLoaded(boolean publicRecordDownLoaded) {
        this.publicRecordDownLoaded = publicRecordDownLoaded;
    }

    /**
     * Returns the value just passed in, so a call can stand inside a condition or a return
     * statement.
     */
    public boolean setThumbImageBackgroundLoaded(boolean thumbImageBackgroundLoaded) {
        this.thumbImageBackgroundLoaded = thumbImageBackgroundLoaded;
        return thumbImageBackgroundLoaded;
    }

    public boolean isPublicRecordDownLoaded() {
        return publicRecordDownLoaded;
    }
}
