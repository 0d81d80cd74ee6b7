/*
 * Holds ability status as string key-value maps, one for the whole device and one per channel, the
 * latter in a SparseArray keyed by an int channel index. Both are stored by reference, so later
 * changes to a passed map show through here.
 */
package com.mm.android.mobilecommon.entity.user;

import android.util.SparseArray;

import java.io.Serializable;

import java.util.HashMap;

public class AbilityStatusInfo implements Serializable {
    private SparseArray<HashMap<String,String>> channelArray;
    private HashMap<String,String> deviceMap;

    public SparseArray<HashMap<String,String>> getChannelArray() {
        return channelArray;
    }

    public HashMap<String,String> getDeviceMap() {
        return deviceMap;
    }

    public void setChannelArray(SparseArray<HashMap<String,String>> channelArray) {
        this.channelArray = channelArray;
    }

    public void setDeviceMap(HashMap<String,String> deviceMap) {
        this.deviceMap = deviceMap;
    }
}
