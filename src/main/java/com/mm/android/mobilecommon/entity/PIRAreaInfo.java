package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

import android.util.SparseBooleanArray;

public class PIRAreaInfo implements Serializable {
    private int result;
    private SparseBooleanArray boolArray;
    private int radius;

    public void setResult(int result) {
        this.result = result;
    }

    public void setBoolArray(SparseBooleanArray boolArray) {
        this.boolArray = boolArray;
    }

    public int getResult() {
        return result;
    }

    public SparseBooleanArray getBoolArray() {
        return boolArray;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
