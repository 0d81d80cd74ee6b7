package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

import android.util.SparseBooleanArray;

public class PIRAreaInfo implements java.io.Serializable {
    private int result;
    private SparseBooleanArray boolArray;
    private String radius;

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

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
