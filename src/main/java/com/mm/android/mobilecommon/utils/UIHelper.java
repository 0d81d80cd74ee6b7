package com.mm.android.mobilecommon.utils;

import android.view.View;

/**
 * View state helpers.
 */
public class UIHelper {

    private UIHelper() {
    }

    /** Enables the views and dims the disabled ones to half opacity. */
    public static void setEnabledEX(boolean enabled, View... views) {
        UIUtils.setEnabledEX(enabled, views);
    }
}
