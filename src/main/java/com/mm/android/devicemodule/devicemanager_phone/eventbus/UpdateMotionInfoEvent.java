/*
 * Event object carrying a string list set at construction. getMotionInfoList returns the stored
 * reference directly, without copying.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.ArrayList;

public class UpdateMotionInfoEvent {

    public ArrayList<String> getMotionInfoList() {
        return motionInfoList;
    }
    private ArrayList<String> motionInfoList;

    public UpdateMotionInfoEvent(ArrayList<String> motionInfoList) {
        this.motionInfoList = motionInfoList;
    }
}
