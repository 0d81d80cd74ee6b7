package com.mm.android.mobilecommon.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A cloud channel that was on screen when the preview was last left, with the split used. */
@DatabaseTable(tableName = "MemoryDoorPreview")
public class MemoryDoorPreviewEntity {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String sn;
    @DatabaseField
    private int channelNum;
    @DatabaseField
    private int split;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getSplit() {
        return split;
    }

    public void setSplit(int split) {
        this.split = split;
    }
}
