/*
 * Small enums for record streams, Wi-Fi link state, alarm sounds, brightness gear and weekdays,
 * plus an empty ApEnableType interface; none of them holds values or logic.
 */
package com.mm.android.devicemodule.devicebase.helper;

public class InterfaceConstant {

    public enum RecordStreamType {
        main, extra1
    }

    public enum DeviceWifiLink {
        connect, disconnect,
    }

    public interface ApEnableType {
    }

    public enum AlarmSoundType {
        alert, notice, mute
    }

    public enum GearType {
        bright
    }

    public enum Period {
        Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }
}
