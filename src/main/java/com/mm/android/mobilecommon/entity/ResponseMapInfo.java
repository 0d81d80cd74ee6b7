/*
 * Carries a map from integer keys to text, plus an index.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

import java.util.TreeMap;

public class ResponseMapInfo implements Serializable {
    /**
     * A TreeMap iterates in ascending key order, and the setter stores the caller's map itself, so
     * later changes to it show here.
     */
    private TreeMap<Integer,String> responseMap;
    private int index;

    public void setResponseMap(TreeMap<Integer,String> responseMap) {
        this.responseMap = responseMap;
    }

    public int getIndex() {
        return index;
    }

    public TreeMap<Integer,String> getResponseMap() {
        return responseMap;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
