/*
 * Holds a type string and an int value. The type has only a setter, and only the value can be
 * read.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class GearInfo implements Serializable {

    public int getValue() {
        return value;
    }
    private String type;
    private int value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
