/*
 * Holds one part's serial, name and type plus an on/off control mode flag, filled through setters
 * and read back through getters.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcTestModeBean implements Serializable {
    private String partSN;
    private String partName;
    private String partType;
    /**
     * Defaults to false until setControlMode is called. Its getter is named getControlMode, not
     * isControlMode.
     */
    private boolean controlMode;

    public void setPartSN(String partSN) {
        this.partSN = partSN;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPartType(String partType) {
        this.partType = partType;
    }

    public void setControlMode(boolean controlMode) {
        this.controlMode = controlMode;
    }

    public String getPartSN() {
        return partSN;
    }

    public boolean getControlMode() {
        return controlMode;
    }

    public String getPartType() {
        return partType;
    }

    public String getPartName() {
        return partName;
    }
}
