package com.mm.android.devicemodule.devicemanager_phone.utils;

import android.content.Context;

import com.mm.android.devicemodule.R;

/**
 * Week day keys and names for the weekly schedules. Day index 0 is Sunday, 6 is Saturday.
 */
public class WeekDetectTimeUtils {

    private static final String[] DAY_KEYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private static final int[] DAY_NAMES = {R.string.message_headdate_sunday, R.string.message_headdate_monday,
            R.string.message_headdate_tuesday, R.string.message_headdate_wednesday, R.string.message_headdate_thursday,
            R.string.message_headdate_friday, R.string.message_headdate_saturday};

    /** The key the cloud schedules use for a day, e.g. 0 gives "Sunday". */
    public static String getDayKey(int index) {
        return DAY_KEYS[index];
    }

    public static String getDayName(Context context, int index) {
        return context.getString(DAY_NAMES[index]);
    }

    public static String getWeekDayName(Context context, int index) {
        return getDayName(context, index);
    }

    public static String getWeekDayText(Context context, int index) {
        return getDayName(context, index);
    }
}
