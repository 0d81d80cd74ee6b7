/*
 * Double-tap handler that switches a PhotoViewAttacher between double size and fitted size, about
 * the tapped point. Single taps and the other double-tap events are not used.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap that toggles a photo between its fitted size and double size about the tapped point.
 */
public class TwoTipDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private final PhotoViewAttacher mAttacher;

    public TwoTipDoubleTapListener(PhotoViewAttacher attacher) {
        mAttacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mAttacher == null) {
            return false;
        }
        // Any scale below 2 goes to 2, and 2 or more goes back to 1, so a scale of 3 also returns
        // to the fitted size.
        float next = mAttacher.getScale() < PhotoViewAttacher.MID_SCALE ? PhotoViewAttacher.MID_SCALE
                : PhotoViewAttacher.MIN_SCALE;
        mAttacher.setScale(next, e.getX(), e.getY());
        // Returning true marks the double tap as handled.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
