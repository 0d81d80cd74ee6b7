// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.common;

public enum CorrectMode {
    FISHEYECALIBRATE_MODE_INVALID, FISHEYECALIBRATE_MODE_OFF, FISHEYECALIBRATE_MODE_ORIGINAL, FISHEYECALIBRATE_MODE_PANORAMA,
    FISHEYECALIBRATE_MODE_PHONE, FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION;

    public static int getValue(CorrectMode mode) {
        return mode.ordinal();
    }
}
