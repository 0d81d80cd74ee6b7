/*
 * Converts dp to pixels for the thumbnail sizes and copies a string array into a list.
 */
package com.mm.android.mobilecommon.widget.combinebitmap.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small helpers of the thumbnail combiner.
 */
public class Utils {

    private Utils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 10.3 dp at density 2 gives 20.6 +
        // 0.5, which is 21 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static List<String> stringArrChangeToList(String[] values) {
        // A null array gives an empty list; otherwise the result is a separate ArrayList that can
        // grow or shrink.
        return values == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(values));
    }
}
