/*
 * Numbered segment with int start and end points. It has setters only, so this class never reads
 * the values back.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class Line implements Serializable {
    private int number;
    private int start;
    private int end;

    public void setNumber(int number) {
        this.number = number;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
