/*
 * Pairs a name and serial with a checked flag, each with a setter and getter.
 */
package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

public class AboutDSInfo implements Serializable {
    private String name;
    private String sn;
    /**
     * Defaults to false and is independent of name and sn.
     */
    private boolean checked;

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSn() {
        return sn;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }
}
