/*
 * Holds a device's ringtone list and the index of the ringtone in use; each RingBean exposes its
 * index, name and mode through getters only.
 */
package com.mm.android.mobilecommon.entity.ring;

import java.io.Serializable;

import java.util.ArrayList;

public class RingstoneConfig implements Serializable {

    /** A ringtone of the device: its index, name and mode ("custom" for an uploaded one). */
    public static class RingBean implements Serializable {
        private int index;
        private String name;
        private String ringMode;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getRingMode() {
            return ringMode;
        }
    }
    /**
     * The list passed to setList, returned as the same object.
     */
    private ArrayList<RingBean> list;
    /**
     * Selected ringtone index; 0 until setRingIndex is called.
     */
    private int ringIndex;

    public ArrayList<RingBean> getList() {
        return list;
    }

    public int getRingIndex() {
        return ringIndex;
    }

    public void setList(ArrayList<RingBean> list) {
        this.list = list;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }

    /**
     * The single constant's name(), "custom", is the string that can be compared with
     * RingBean.getRingMode().
     */
    public enum RingType {
        custom
    }
}
