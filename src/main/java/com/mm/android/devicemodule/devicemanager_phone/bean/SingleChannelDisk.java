/*
 * Holds three storage figures as plain get/set pairs, each zero until it is set.
 */
package com.mm.android.devicemodule.devicemanager_phone.bean;

import java.io.Serializable;

/**
 * Storage of one channel or device: total, used and free space in bytes.
 */
public class SingleChannelDisk implements Serializable {
    /**
     * Each setter stores its value as given and none is derived from the others, so used plus free
     * is never recomputed into total and callers fill all three.
     */
    private long totalSpace;
    private long usedSpace;
    private long freeSpace;

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }
}
