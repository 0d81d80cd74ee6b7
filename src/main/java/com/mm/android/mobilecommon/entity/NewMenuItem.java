/*
 * A serializable menu entry known only by its position index, which stays 0 after the no-argument
 * constructor.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class NewMenuItem implements Serializable {
    private int index;

    public int getIndex() {
        return index;
    }

    public NewMenuItem() {
    }

    public NewMenuItem(int index) {
        this.index = index;
    }
}
