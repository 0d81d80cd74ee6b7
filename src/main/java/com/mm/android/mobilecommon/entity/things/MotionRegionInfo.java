/*
 * Motion detection settings: a stall value, sensitivity, threshold, a row and column count, and
 * the region encoded as a string.
 */
package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

public class MotionRegionInfo implements Serializable {
    /**
     * All five ints default to 0 until their setters run.
     */
    private int stall;
    private int sensitive;
    private int threshold;
    /**
     * row and column are set independently of each other and of region; nothing here checks that
     * they agree.
     */
    private int row;
    private int column;
    private String region;

    public int getStall() {
        return stall;
    }

    public int getSensitive() {
        return sensitive;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public String getRegion() {
        return region;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setSensitive(int sensitive) {
        this.sensitive = sensitive;
    }

    public void setStall(int stall) {
        this.stall = stall;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
