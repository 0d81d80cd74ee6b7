/*
 * Describes one ringtone choice as a list entry: its index, its name, and whether it is the
 * checked one. Until their setters run, the fields stay at their defaults of 0, false and null.
 */
package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

public class RingsInfo implements Serializable {
    private int index;
    /**
     * True when this entry is the selected ringtone; defaults to false.
     */
    private boolean checked;
    private String ringsName;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getRingsName() {
        return ringsName;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getIndex() {
        return index;
    }

    public void setRingsName(String ringsName) {
        this.ringsName = ringsName;
    }
}
