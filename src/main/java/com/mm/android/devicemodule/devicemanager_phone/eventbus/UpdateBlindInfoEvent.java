/*
 * Event object carrying a string list passed in at construction. getBlindInfoList returns that
 * same reference.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import java.util.ArrayList;

public class UpdateBlindInfoEvent {

    public ArrayList<String> getBlindInfoList() {
        return blindInfoList;
    }

    private ArrayList<String> blindInfoList;

    public UpdateBlindInfoEvent(ArrayList<String> blindInfoList) {
        this.blindInfoList = blindInfoList;
    }
}
