/*
 * A numbered line between two Point objects; the number has a setter but no getter.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class PointLine implements Serializable {
    private int number;
    private Point start;
    private Point end;

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Stores the Point reference, so changing a shared Point also moves this line.
     */
    public void setStart(Point start) {
        this.start = start;
    }

    public void setEnd(Point end) {
        this.end = end;
    }

    public Point getStart() {
        return start;
    }

    public Point getEnd() {
        return end;
    }
}
