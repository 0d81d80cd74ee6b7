/*
 * Width and height with no setters; equals(int, int) compares against raw numbers and does not
 * override Object.equals, so two Resolution objects still compare by identity.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

/** A picture size in pixels. */
public class Resolution implements Serializable {
    private int width;
    private int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean equals(int width, int height) {
        return this.width == width && this.height == height;
    }
}
