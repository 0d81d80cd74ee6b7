/*
 * Holds an int armResult plus lists of DetailElement and DeviceFaultElement entries, each with a
 * setter and getter.
 */
package com.mm.android.mobilecommon.entity.arc.mode;

import java.io.Serializable;

import java.util.List;

public class ArcSetModeBean implements Serializable {
    private int armResult;
    /**
     * Both lists are kept by reference and are null until set, so callers must check for null
     * before iterating.
     */
    private List<DetailElement> detail;
    private List<DeviceFaultElement> deviceFault;

    public void setArmResult(int armResult) {
        this.armResult = armResult;
    }

    public void setDetail(List<DetailElement> detail) {
        this.detail = detail;
    }

    public void setDeviceFault(List<DeviceFaultElement> deviceFault) {
        this.deviceFault = deviceFault;
    }

    public int getArmResult() {
        return armResult;
    }

    public List<DetailElement> getDetail() {
        return detail;
    }

    public List<DeviceFaultElement> getDeviceFault() {
        return deviceFault;
    }
}
