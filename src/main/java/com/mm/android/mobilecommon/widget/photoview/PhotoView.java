/*
 * Image view whose zoom is handled by a PhotoViewAttacher, made in the constructor. Touches go to
 * the attacher first, and each new drawable or size change makes the attacher fit the picture
 * again about the view's centre. Double taps reach a listener through setOnDoubleTapListener,
 * which passes it on to the attacher.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture can be zoomed (see PhotoViewAttacher).
 */
public class PhotoView extends AppCompatImageView {

    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getIPhotoViewImplementation() {
        return mAttacher;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mAttacher.setOnDoubleTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This override can run from the superclass constructor, before mAttacher is assigned, so
        // it is checked for null here.
        if (mAttacher != null) {
            // The kept scale is applied again about the centre; during construction the width and
            // height are still 0, so update does no fitting.
            mAttacher.update(getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mAttacher.update(w / 2f, h / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN, even when neither handler used it, keeps the later events
        // of the gesture coming so that double taps can be detected.
        return mAttacher.onTouchEvent(event) || super.onTouchEvent(event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
