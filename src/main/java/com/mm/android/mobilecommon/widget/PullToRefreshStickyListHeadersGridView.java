/*
 * Gives the library's pull-to-refresh frame a plain GridView as its content. It reports the pull
 * positions from whether the grid can scroll further up or down.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh grid of records.
 */
public class PullToRefreshStickyListHeadersGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshStickyListHeadersGridView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // A new GridView is created on each call, and the attrs are not passed on to it.
        return new GridView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only when the grid cannot scroll up any more, which
        // means its first row is fully visible at the top.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // A pull from the end is allowed only when the grid cannot scroll down any more.
        return !getRefreshableView().canScrollVertically(1);
    }
}
