/*
 * Extends ViewPager with a flag that can turn off user swiping. When the flag is off, touches are
 * neither intercepted nor handled, so they reach the child pages. Page changes made from code
 * still work.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager whose swiping between pages can be switched off (pages then change only from code).
 */
public class ViewPagerNoCache extends ViewPager {

    private boolean mSlideEnabled = true;

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void slidePageEnable(boolean enabled) {
        mSlideEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When sliding is off, returning false lets children receive the whole gesture. Otherwise
        // the pager decides as usual.
        return mSlideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when disabled means the pager neither scrolls nor consumes the touch.
        return mSlideEnabled && super.onTouchEvent(ev);
    }
}
