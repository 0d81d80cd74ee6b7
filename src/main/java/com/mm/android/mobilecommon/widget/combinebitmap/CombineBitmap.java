/*
 * Starts a combined thumbnail: init returns a new Builder for the context, and that Builder's
 * build draws the picture.
 */
package com.mm.android.mobilecommon.widget.combinebitmap;

import android.content.Context;

import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;

/**
 * Entry of the thumbnail combiner.
 */
public class CombineBitmap {

    private CombineBitmap() {
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }
}
