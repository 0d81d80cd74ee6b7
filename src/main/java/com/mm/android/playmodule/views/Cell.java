/*
 * Holds one rectangle and whether it is selected; both fields are public and mutable.
 */
package com.mm.android.playmodule.views;

import android.graphics.RectF;

class Cell {
    public RectF rect;

    public boolean selected = false;

    public Cell(RectF rect, boolean selected) {
        this.rect = rect;
        this.selected = selected;
    }
}
