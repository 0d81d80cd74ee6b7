package com.mm.android.mobilecommon.entity.download;

import java.io.Serializable;

/** A cloud record being downloaded: the record's id and the file it is saved to. */
public class DownloadTask implements Serializable {
    private final long mRecordId;
    private final String mFileName;

    public DownloadTask(long recordId, String fileName) {
        mRecordId = recordId;
        mFileName = fileName;
    }

    public long getmRecordId() {
        return mRecordId;
    }

    public String getmFileName() {
        return mFileName;
    }
}
