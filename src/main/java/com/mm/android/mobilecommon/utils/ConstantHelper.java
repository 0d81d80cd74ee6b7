package com.mm.android.mobilecommon.utils;

/**
 * Modes of the shared device list screen (passed between screens by ordinal).
 */
public class ConstantHelper {

    /** What the device list is opened for. */
    public enum DeviceListDataType {
        preview, playback, playback_only_camera, alarm, access, door, arc
    }

    /** Whether one or several devices may be picked. */
    public enum DeviceListChooseMode {
        single, multiple
    }

    /** How the device list is shown. */
    public enum DeviceListWindowType {
        activity, playdialog
    }

    private ConstantHelper() {
    }
}
