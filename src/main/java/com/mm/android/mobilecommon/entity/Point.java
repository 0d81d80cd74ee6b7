/*
 * A 2D point with public float x and y, readable directly or through its accessors.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class Point implements Serializable {
    public float x;
    public float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Point() {
    }

    /**
     * Widens the ints to float. Values beyond 16777216 in magnitude can round, so 16777217 becomes
     * 16777216.
     */
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
