/*
 * Enumerations of device categories and summer-time modes, plus two empty interfaces. Only the
 * enum names and their order are defined here, with no values or behaviour attached.
 */
package com.mm.android.devicemodule.devicebase.helper;

public class DeviceConstantHelper {

    public enum DeviceType {
        all,
        local_common,
        cloud_common,
        local_alarmbox,
        local_wired_alarm,
        all_alarm,
        local_door,
        cloud_door,
        cloud_only_door,
        cloud,
        all_door,
        all_only_door,
        all_common,
        local_door_access,
        common_with_door,
        cloud_arc,
    }

    public enum SummerTimeMode {
        none, day, week
    }

    public interface IntentCode {
    }

    public interface ImageCaptchaMethodName {
    }
}
