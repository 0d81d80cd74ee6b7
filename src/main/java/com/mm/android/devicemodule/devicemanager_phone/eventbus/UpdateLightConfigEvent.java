/*
 * Event object carrying a string list set at construction. The getter returns the stored reference
 * directly, without copying.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.ArrayList;

public class UpdateLightConfigEvent {

    public ArrayList<String> getLightConfigList() {
        return lightConfigList;
    }

    private ArrayList<String> lightConfigList;

    public UpdateLightConfigEvent(ArrayList<String> lightConfigList) {
        this.lightConfigList = lightConfigList;
    }
}
