package com.mm.android.mobilecommon.common;

import android.content.res.Resources;

/** Display values the screens size themselves by. */
public class LCConfiguration {
    /** The display's density (1 = 160 dpi). */
    public static float screenDensity = Resources.getSystem().getDisplayMetrics().density;
}
