/*
 * Draws a full-width bar whose x axis maps 0..max seconds, shades each clip's span when dvr is on,
 * and places a round thumb at progress. Setters store state and repaint; onDraw maps seconds to
 * pixels through xOf. Touches convert x back to seconds and move the thumb through setProgress,
 * then notify the listener. The listener is passed the raw touch coordinates, and the time itself
 * is read with getProgress.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar over a span of max seconds that shades the recorded clips. Touches move the thumb;
 * the listener hears the start, each change and the end of a drag.
 */
public class DVRSeekBar extends View {

    public interface OnDVRSeekBarChangeListener {
        void onProgressChanged(DVRSeekBar seekBar, float progressPos, float thumbPos);

        void onTouchStart(DVRSeekBar seekBar, float progressPos, float thumbPos);

        void onTouchEnd(DVRSeekBar seekBar);
    }

    private OnDVRSeekBarChangeListener listener;
    private final List<ClipRect> clipRects = new ArrayList<>();
    /**
     * Span of the bar in seconds; at 0 or less, touch is refused and everything is drawn at x = 0.
     */
    private long max;
    private float progress;
    private boolean dvr;
    private boolean canTouch = true;
    private long startTime;
    private long endTime;
    private final Paint barPaint = new Paint();
    private final Paint clipPaint = new Paint();
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DVRSeekBar(Context context) {
        this(context, null);
    }

    public DVRSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.LTGRAY);
        clipPaint.setColor(Color.BLUE);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnDVRSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public long getMax() {
        return max;
    }

    public void setProgress(float progress) {
        // Clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0; with no max yet, only
        // the lower bound applies.
        this.progress = Math.max(0, max > 0 ? Math.min(progress, max) : progress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setClipRects(List<ClipRect> rects) {
        clipRects.clear();
        if (rects != null) {
            clipRects.addAll(rects);
        }
        invalidate();
    }

    /** A DVR bar shades its clips; a plain one shows only the progress. */
    public void setDVR(boolean dvr) {
        this.dvr = dvr;
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void reset() {
        progress = 0;
        clipRects.clear();
        invalidate();
    }

    private float xOf(float seconds) {
        // Linear seconds-to-pixels map: width 720 and max 3600 put 1800 s at x 360; the max guard
        // avoids dividing by zero.
        return max <= 0 ? 0 : getWidth() * seconds / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        canvas.drawRect(0, mid - 2, getWidth(), mid + 2, barPaint);
        if (dvr) {
            for (ClipRect rect : clipRects) {
                canvas.drawRect(xOf(rect.getStart()), mid - 4, xOf(rect.getEnd()), mid + 4, clipPaint);
            }
        }
        // The thumb radius is a quarter of the view height, centred on the bar.
        canvas.drawCircle(xOf(progress), mid, mid / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the touch-down declines the gesture, so no later events of it arrive.
        if (!canTouch || max <= 0 || getWidth() == 0) {
            return false;
        }
        // Touch x back to seconds, clamped to the bar: x 180 of width 720 with max 3600 gives 900;
        // a finger past either end gives 0 or max.
        float seconds = Math.max(0, Math.min(max, event.getX() * max / getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                setProgress(seconds);
                if (listener != null) {
                    listener.onTouchStart(this, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setProgress(seconds);
                if (listener != null) {
                    listener.onProgressChanged(this, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position is applied too, so the thumb rests where the finger left.
                setProgress(seconds);
                setPressed(false);
                if (listener != null) {
                    listener.onTouchEnd(this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
