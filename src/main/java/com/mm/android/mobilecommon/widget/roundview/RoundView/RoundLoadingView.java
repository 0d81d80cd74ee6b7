package com.mm.android.mobilecommon.widget.roundview.RoundView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Round-cornered button that shows a spinner over its content (and takes no clicks) while loading.
 */
public class RoundLoadingView extends FrameLayout {

    private final RoundViewDelegate mDelegate;
    private final ProgressBar mProgress;
    private boolean mLoading;
    private final Map<View, Integer> mSavedVisibility = new HashMap<>();

    public RoundLoadingView(Context context) {
        this(context, null);
    }

    public RoundLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this);
        mProgress = new ProgressBar(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        mProgress.setVisibility(GONE);
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mProgress.bringToFront();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgress) {
                if (loading) {
                    if (!mSavedVisibility.containsKey(child)) {
                        mSavedVisibility.put(child, child.getVisibility());
                    }
                    child.setVisibility(INVISIBLE);
                } else {
                    Integer saved = mSavedVisibility.get(child);
                    child.setVisibility(saved != null ? saved : VISIBLE);
                }
            }
        }
        if (!loading) {
            mSavedVisibility.clear();
        }
        setClickable(!loading);
    }

    @Override
    public boolean performClick() {
        return !mLoading && super.performClick();
    }
}
