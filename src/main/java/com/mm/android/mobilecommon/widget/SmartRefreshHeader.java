/*
 * Provides the refresh header for the SmartRefresh layout as a centred 24dp spinner with padding
 * of half that size above and below.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The app's refresh indicator (a spinner) shown above the content while it refreshes.
 */
public class SmartRefreshHeader extends LinearLayout implements RefreshHeader {

    public SmartRefreshHeader(Context context) {
        this(context, null);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // At density 2.0 the spinner is 48px and the padding is 24px on each side.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int pad = size / 2;
        setPadding(0, pad, 0, pad);
        addView(new ProgressBar(context), new LayoutParams(size, size));
    }
}
