package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

/**
 * The user's appearance choice: follow the system's night mode, or a night mode of the app's own
 * (Configuration.UI_MODE_NIGHT_YES / UI_MODE_NIGHT_NO), kept in the app's settings.
 */
public class DrakThemeUtils {

    private static final String FILE_NAME = "dark_theme";
    private static final String KEY_FOLLOW_SYSTEM = "night_mode_following_system";
    private static final String KEY_LOCAL_NIGHT_MODE = "local_night_mode";

    private DrakThemeUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isNightModeFollowingSystem(Context context) {
        return prefs(context).getBoolean(KEY_FOLLOW_SYSTEM, false);
    }

    public static void setNightModeFollowingSystem(Context context, boolean follow) {
        prefs(context).edit().putBoolean(KEY_FOLLOW_SYSTEM, follow).apply();
    }

    public static int getLocalNightMode(Context context) {
        return prefs(context).getInt(KEY_LOCAL_NIGHT_MODE, Configuration.UI_MODE_NIGHT_NO);
    }

    public static void setLocalNightMode(Context context, int nightMode) {
        prefs(context).edit().putInt(KEY_LOCAL_NIGHT_MODE, nightMode).apply();
    }

    public static boolean isLocalDarkMode(Context context) {
        return getLocalNightMode(context) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isSystemDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
