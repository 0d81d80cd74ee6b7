/*
 * A Device that sets its type to 2 when built and carries its AlarmPart detectors in a list that
 * starts empty.
 */
package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/** An alarm box (type 2) with its detectors (parts). */
public class AlarmBoxDevice extends Device {
    private static final long serialVersionUID = 1L;

    private ArrayList<AlarmPart> childDevices = new ArrayList<>();

    public AlarmBoxDevice() {
        setType(2);
    }

    /**
     * Returns the list itself, so changes made through it change this device.
     */
    public ArrayList<AlarmPart> getChildDevices() {
        return childDevices;
    }

    public void setChildDevices(ArrayList<AlarmPart> childDevices) {
        this.childDevices = childDevices;
    }
}
