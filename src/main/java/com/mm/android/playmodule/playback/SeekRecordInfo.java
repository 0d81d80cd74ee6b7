/*
 * Pairs a record file with a seek time and an index. Index has no getter, so only code in the same
 * package can read it.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

public class SeekRecordInfo {
    NET_RECORDFILE_INFO recordInfo;
    long seekTime;
    int index;
    public SeekRecordInfo(NET_RECORDFILE_INFO recordInfo, long seekTime, int index) {
        this.recordInfo = recordInfo;
        this.seekTime = seekTime;
        this.index = index;
    }

    public NET_RECORDFILE_INFO getRecordInfo() {
        return recordInfo;
    }

    public long getSeekTime() {
        return seekTime;
    }
}
