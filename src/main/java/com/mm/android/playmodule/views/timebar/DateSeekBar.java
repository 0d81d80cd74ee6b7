/*
 * Draws time as a strip sliding under a fixed mark at the horizontal centre: a time t seconds from
 * startDate sits at centre + (t - progress) * scale / 60. Clip spans and cut marks use the same
 * mapping. A touch is either a drag, which moves progress opposite to the finger from its
 * touch-down value, or a tap that never travels more than 10 px. A tap jumps progress to the time
 * under the finger. The listener hears the start and each move, then onStopTrackingTouch or
 * onProgressSelected.
 */
package com.mm.android.playmodule.views.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The playback time bar: time runs under a fixed centre mark, recorded clips are shaded. The
 * progress is in seconds from the start date; scale is pixels per minute. A drag moves the time
 * under the mark, a tap selects the time under the finger.
 */
public class DateSeekBar extends View {

    /** Bar length in scale units that a record span is fitted into. */
    public static final int TIME_BAR_WIDTH = 1440;
    /**
     * The same value as TIME_BAR_WIDTH under a second name.
     */
    public static final int barLength = TIME_BAR_WIDTH;

    public interface OnDateSeekBarChangeListener {
        void onStartTrackingTouch(DateSeekBar seekBar, float x, float y);

        void onTrackingTouchMove(DateSeekBar seekBar, float x, float y);

        void onStopTrackingTouch(DateSeekBar seekBar, long seconds, int winIndex);

        void onProgressSelected(DateSeekBar seekBar, float progress);
    }

    private OnDateSeekBarChangeListener listener;
    private final List<ClipRect> clipRects = new ArrayList<>();
    private Date startDate = new Date();
    private float progress;
    /**
     * Pixels per minute; the default 12 is 0.2 px per second, so one hour spans 720 px.
     */
    private float scale = 12F;
    /**
     * Passed back unchanged with onStopTrackingTouch.
     */
    private int winIndex;
    private boolean canTouch = true;
    private float downX;
    /**
     * Progress at touch-down; each move is measured from it, not from the previous event.
     */
    private float downProgress;
    /**
     * Becomes true once the finger has moved more than 10 px and stays true for the gesture, even
     * if the finger comes back.
     */
    private boolean dragged;
    /**
     * Cut mark positions in seconds from startDate; a negative value hides the mark.
     */
    private float cutStart = -1;
    private float cutStop = -1;
    private final Paint fillPaint = new Paint();
    private final Paint markPaint = new Paint();

    public DateSeekBar(Context context) {
        this(context, null);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.BLUE);
        markPaint.setColor(Color.RED);
    }

    public void setOnSeekBarChangeListener(OnDateSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        invalidate();
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public void setProgress(float progress) {
        // Clamped at 0 only; there is no upper bound.
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setScale(float scale) {
        // Non-positive scales are ignored, which keeps pixelsPerSecond above 0 for the divisions
        // in onTouchEvent.
        this.scale = scale > 0 ? scale : this.scale;
        invalidate();
    }

    public void setClipRects(List<ClipRect> rects) {
        clipRects.clear();
        if (rects != null) {
            clipRects.addAll(rects);
        }
        invalidate();
    }

    public void setFillColoe(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void reset() {
        progress = 0;
        clipRects.clear();
        invalidate();
    }

    /** The time at a bar position (seconds from the start date). */
    public Date progressToDate(float position) {
        // Seconds to milliseconds: position 90.5 gives startDate plus 90500 ms; the cast drops any
        // fraction of a millisecond.
        return new Date(startDate.getTime() + (long) (position * 1000));
    }

    /** Cut marks (bar positions) drawn while a clip is being chosen; -1 is none. */
    public void setCutStartProgress(float position) {
        cutStart = position;
        invalidate();
    }

    public void setCutStopProgress(float position) {
        cutStop = position;
        invalidate();
    }

    public void clearCut() {
        cutStart = -1;
        cutStop = -1;
        invalidate();
    }

    private float pixelsPerSecond() {
        return scale / 60F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        for (ClipRect rect : clipRects) {
            // With width 400, progress 600 and scale 12, a clip from 550 to 700 s spans x 190 to
            // 220.
            float left = centre + (rect.getStart() - progress) * pixelsPerSecond();
            float right = centre + (rect.getEnd() - progress) * pixelsPerSecond();
            canvas.drawRect(left, 0, right, getHeight(), fillPaint);
        }
        canvas.drawRect(centre - 1, 0, centre + 1, getHeight(), markPaint);
        for (float cut : new float[] {cutStart, cutStop}) {
            if (cut >= 0) {
                float x = centre + (cut - progress) * pixelsPerSecond();
                canvas.drawRect(x - 1, 0, x + 1, getHeight(), markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                downX = event.getX();
                downProgress = progress;
                dragged = false;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                dragged = dragged || Math.abs(dx) > 10;
                // Moving the finger right goes to an earlier time: at scale 12 (0.2 px/s),
                // downProgress 600 and dx 30 px give 600 - 150 = 450.
                setProgress(downProgress - dx / pixelsPerSecond());
                if (listener != null) {
                    listener.onTrackingTouchMove(this, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    if (dragged) {
                        // Progress is truncated to whole seconds for the listener.
                        listener.onStopTrackingTouch(this, (long) progress, winIndex);
                    } else {
                        // A tap adds the finger's offset from the centre: with width 400, a tap at
                        // x 260 is 60 px, i.e. 300 s at scale 12.
                        setProgress(progress + (event.getX() - getWidth() / 2f) / pixelsPerSecond());
                        listener.onProgressSelected(this, progress);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
