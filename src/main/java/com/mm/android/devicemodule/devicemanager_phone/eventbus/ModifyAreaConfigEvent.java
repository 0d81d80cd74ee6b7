/*
 * Event object carrying one int area type, set at construction and read through getAreaType.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

public class ModifyAreaConfigEvent {

    public int getAreaType() {
        return areaType;
    }

    private int areaType;

    public ModifyAreaConfigEvent(int type) {
        this.areaType = type;
    }
}
