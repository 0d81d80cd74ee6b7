package com.mm.android.mobilecommon.entity.ring;

import java.io.Serializable;

import java.util.ArrayList;

public class RingstoneConfig implements java.io.Serializable {

    public static class RingBean {
    }
    public static final String RingType = "RingType";
    private ArrayList<RingBean> list;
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
}
