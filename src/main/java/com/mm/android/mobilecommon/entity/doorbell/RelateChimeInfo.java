/*
 * Links a doorbell id to a bell serial number in one serializable object; both start null and are
 * set separately.
 */
package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

public class RelateChimeInfo implements Serializable {
    private String doorbellId;
    private String bellSN;

    public void setDoorbellId(String doorbellId) {
        this.doorbellId = doorbellId;
    }

    public String getBellSN() {
        return bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }
}
