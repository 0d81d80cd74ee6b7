/*
 * Makes the seek bar vertical by swapping width and height in measuring and sizing, and by
 * rotating the canvas before the base draw. It does its own touch handling. A touch's y position
 * sets the progress, so the top means max. The listener is called with the usual start, progress
 * and stop callbacks.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar drawn and dragged vertically (maximum at the top).
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * A copy of the listener is kept so setFromTouch can detach and reattach it around progress
     * updates and call it directly.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class is given the swapped size, so it works as if the bar were horizontal with
        // length h.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured the bar with swapped specs, so its measured width and height are
        // swapped back here.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // After the -90 degree rotation the content would lie above the view. Shifting by the
        // height brings it back into bounds, with the horizontal start at the bottom.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // After a progress change the swapped size update is run again, so the base class redraws
        // for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setPressed(true);
                setFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setFromTouch(event);
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, so the whole gesture reaches this view.
        return true;
    }

    private void setFromTouch(MotionEvent event) {
        // The usable track length runs from top padding to bottom padding. A view with no room yet
        // ignores the touch.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
        // The y value is measured down from the top, so a higher touch gives more progress. With
        // max 100, height 200 and y 50, progress is 100 - 25 = 75.
        int progress = getMax() - (int) (getMax() * y / height);
        int oldProgress = getProgress();
        // With the listener detached, the base setProgress does not report the change itself. It
        // is reported once below with fromUser true.
        super.setOnSeekBarChangeListener(null);
        super.setProgress(progress);
        super.setOnSeekBarChangeListener(mListener);
        // Touches that do not change the progress send no callback.
        if (getProgress() == oldProgress) {
            return;
        }
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (mListener != null) {
            mListener.onProgressChanged(this, getProgress(), true);
        }
    }
}
