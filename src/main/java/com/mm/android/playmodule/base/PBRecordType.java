package com.mm.android.playmodule.base;

import java.io.Serializable;

/**
 * A record type the playback pages filter by: its label and the device's type code (-1 = all).
 */
public class PBRecordType implements Serializable {

    private final String recordTypeStr;

    private final int recordType;

    public PBRecordType(String recordTypeStr, int recordType) {
        this.recordTypeStr = recordTypeStr;
        this.recordType = recordType;
    }

    public String getRecordTypeStr() {
        return recordTypeStr;
    }

    public int getRecordType() {
        return recordType;
    }
}
