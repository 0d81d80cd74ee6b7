package com.mm.android.mobilecommon.utils;

import android.os.Bundle;

/**
 * Reads how the login screen was entered from its extras.
 */
public class ParameterUtils {

    public static final String KEY_MESSAGE_LOGIN = "message_login";
    public static final String KEY_RE_ENTRY = "re_entry";

    private ParameterUtils() {
    }

    /** Opened from a message notification: after login the main screen shows that message. */
    public static boolean checkIsMessageLogin(Bundle extras) {
        return extras != null && extras.getBoolean(KEY_MESSAGE_LOGIN, false);
    }

    /** Opened again after a logout, so the main screen has to be started anew. */
    public static boolean checkIsReEntry(Bundle extras) {
        return extras != null && extras.getBoolean(KEY_RE_ENTRY, false);
    }
}
