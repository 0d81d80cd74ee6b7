/*
 * One fault entry listed by ArcSetModeBean, with a name and a reason. Both are set through
 * setters, but only the reason can be read back.
 */
package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

public class DeviceFaultElement implements Serializable {
    private String name;
    private String reason;

    public void setName(String name) {
        this.name = name;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
