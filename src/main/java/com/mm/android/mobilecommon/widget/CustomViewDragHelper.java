/*
 * Wraps an androidx ViewDragHelper made through create and forwards each call to it unchanged.
 */
package com.mm.android.mobilecommon.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * Drag helper of CustomViewDragLayout: the platform's ViewDragHelper behind the members the layout uses.
 */
public class CustomViewDragHelper {

    private final ViewDragHelper mHelper;

    /**
     * Private, so instances come only from create.
     */
    private CustomViewDragHelper(ViewDragHelper helper) {
        mHelper = helper;
    }

    public static CustomViewDragHelper create(ViewGroup forParent, ViewDragHelper.Callback callback) {
        return new CustomViewDragHelper(ViewDragHelper.create(forParent, callback));
    }

    /**
     * Returns true when a slide has started; continueSettling must then be called each frame until
     * it returns false.
     */
    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        return mHelper.smoothSlideViewTo(child, finalLeft, finalTop);
    }

    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        return mHelper.settleCapturedViewAt(finalLeft, finalTop);
    }

    /**
     * Goes with processTouchEvent: intercept checks and touch handling reach the same helper, so a
     * drag it captures carries on.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        return mHelper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        mHelper.processTouchEvent(ev);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return mHelper.continueSettling(deferCallbacks);
    }
}
