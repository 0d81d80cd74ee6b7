/*
 * One abnormal zone listed by a DetailElement, with an index, name and reason. The index can be
 * set but not read back.
 */
package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

public class ZoneAbnormalElement implements Serializable {
    /**
     * The index is held as a String, not a number.
     */
    private String index;
    private String name;
    private String reason;

    public void setIndex(String index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }
}
