/*
 * Provides a load-more footer for the SmartRefresh layout as a centred 24dp spinner with padding
 * of half that size above and below.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * The app's refresh indicator (a spinner) shown below the content while more is loaded.
 */
public class SmartRefreshFoot extends LinearLayout implements RefreshFooter {

    public SmartRefreshFoot(Context context) {
        this(context, null);
    }

    public SmartRefreshFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // At density 3.0 the spinner is 72px and the padding is 36px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int pad = size / 2;
        setPadding(0, pad, 0, pad);
        addView(new ProgressBar(context), new LayoutParams(size, size));
    }
}
