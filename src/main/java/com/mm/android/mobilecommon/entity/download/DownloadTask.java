package com.mm.android.mobilecommon.entity.download;

import java.io.Serializable;

/** A cloud record being downloaded: the record's id and the file it is saved to. */
public class DownloadTask implements Serializable {
    private final String mRecordId;
    private final String mFileName;

    public DownloadTask(String recordId, String fileName) {
        mRecordId = recordId;
        mFileName = fileName;
    }

    public String getmRecordId() {
        return mRecordId;
    }

    public String getmFileName() {
        return mFileName;
    }
}
