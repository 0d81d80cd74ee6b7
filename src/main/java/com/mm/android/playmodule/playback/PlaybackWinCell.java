/*
 * Mutable state for one playback window, read and written through plain accessors with no
 * validation or derived values.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

public class PlaybackWinCell {

    /**
     * Stays 0 until setSpeed is called.
     */
    private float speed = 0;
    /**
     * Stored and returned by reference; setRecords keeps the caller's list itself.
     */
    private List<NET_RECORDFILE_INFO> records;
    private Date beginTime;
    private Date endTime;
    private boolean selected;

    /**
     * Stays 0 until setPosition is called.
     */
    private long position = 0;
    private int level = 1;
    /**
     * Defaults to 1.0 until setScale is called.
     */
    private float scale = 1.0f;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public List<NET_RECORDFILE_INFO> getRecords() {
        return records;
    }

    public void setRecords(List<NET_RECORDFILE_INFO> records) {
        this.records = records;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

}
