/*
 * Holds one row of the history as a plain bean: SearchHistoryDao builds instances from query
 * results and writes every field except id back to the table.
 */
package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/** A device or channel the user opened from the home search (table "searchhistory"). */
public class SearchHistory implements Serializable {
    /**
     * Row key; SearchHistoryDao.add sets it from the insert result, and update matches rows on it.
     */
    private int id;
    private int type;
    /**
     * Queries sort on this value, largest first.
     */
    private long time;
    private String username;
    /**
     * Stored in the column named channelNum.
     */
    private int channelNUm;
    private int deviceId;

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setChannelNUm(int channelNUm) {
        this.channelNUm = channelNUm;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getChannelNUm() {
        return channelNUm;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public String getUsername() {
        return username;
    }
}
