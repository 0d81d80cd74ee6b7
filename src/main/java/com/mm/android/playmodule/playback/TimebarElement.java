/*
 * Mutable description of one time-bar element, exposed through plain accessors with no validation
 * or derived state.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.Date;

public class TimebarElement {

    private int type;
    /**
     * Stored and returned by reference, so a caller's later edits to the list are visible through
     * getClipRects.
     */
    private ArrayList<ClipRect> clipRects;
    private float width;
    private Date time;
    private float offset;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<ClipRect> getClipRects() {
        return clipRects;
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        this.clipRects = clipRects;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

}
