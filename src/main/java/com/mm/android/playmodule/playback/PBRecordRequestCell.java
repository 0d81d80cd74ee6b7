package com.mm.android.playmodule.playback;

import java.util.Date;

/**
 * The last record query of a playback window (channel, day range, record type), kept on the
 * window so the query can be run again when the window is restored.
 */
public class PBRecordRequestCell {

    private final int channelId;

    private final Date startDate;

    private final Date endDate;

    private final int recordType;

    private final boolean restoreWindow;

    public PBRecordRequestCell(int channelId, Date startDate, Date endDate, int recordType, boolean restoreWindow) {
        this.channelId = channelId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.recordType = recordType;
        this.restoreWindow = restoreWindow;
    }

    public int getChannelId() {
        return channelId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getRecordType() {
        return recordType;
    }

    public boolean isRestoreWindow() {
        return restoreWindow;
    }
}
