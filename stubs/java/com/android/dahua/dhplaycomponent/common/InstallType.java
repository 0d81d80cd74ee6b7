// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.common;

public enum InstallType {
    FISHEYEMOUNT_MODE_INVALID, FISHEYEMOUNT_MODE_CEIL, FISHEYEMOUNT_MODE_WALL, FISHEYEMOUNT_MODE_FLOOR;

    public static int getValue(InstallType type) {
        return type.ordinal();
    }
}
