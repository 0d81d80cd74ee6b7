/*
 * A single Runnable, tick, posted on the view's own queue every 1000 ms, lowers secondsLeft by one
 * and redraws until it reaches 0. startCountDown begins the count and restarts it from 120 even
 * mid-count. stopCountDown, also called on detach, cancels the queued tick and clears running.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties over the count-down time (the time a step of the add flow waits for the
 * device) with the seconds left in its middle. At 0 it tells the listener, and unless told not to
 * it then fills again and reports the reset.
 */
public class CircleCountDownView extends View {

    /**
     * Both callbacks have empty defaults, so a listener overrides only the one it needs.
     */
    public interface OnCountDownFinishListener {
        default void onCountDownFinished() {
        }

        default void onReset() {
        }
    }

    private static final int TOTAL_SECONDS = 120;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int secondsLeft = TOTAL_SECONDS;
    private boolean running;
    /**
     * When true, the default, the ring refills to 120 right after onCountDownFinished and then
     * onReset is called. It does not start counting again.
     */
    private boolean needResetAfterEnd = true;
    private OnCountDownFinishListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops a tick that still runs after stopCountDown has cleared the flag.
            if (!running) {
                return;
            }
            secondsLeft--;
            invalidate();
            // The tick reschedules itself only while seconds remain, so the finish branch runs
            // once, on the tick that reaches 0.
            if (secondsLeft > 0) {
                postDelayed(this, 1000);
                return;
            }
            running = false;
            if (listener != null) {
                listener.onCountDownFinished();
            }
            if (needResetAfterEnd) {
                secondsLeft = TOTAL_SECONDS;
                invalidate();
                if (listener != null) {
                    listener.onReset();
                }
            }
        }
    };

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.parseColor("#1c83fc"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    public void setCountDownListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    public void setNeedResetAfterEnd(boolean needResetAfterEnd) {
        this.needResetAfterEnd = needResetAfterEnd;
    }

    public void startCountDown() {
        // Removing a queued tick first keeps a second start from running two ticks, which would
        // count twice as fast.
        removeCallbacks(tick);
        secondsLeft = TOTAL_SECONDS;
        running = true;
        invalidate();
        postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // Insetting by the stroke width keeps the ring's stroke inside the view's bounds.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The sweep starts at the top and runs clockwise in proportion to the time left: 30 of 120
        // seconds gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * secondsLeft / TOTAL_SECONDS, false, ringPaint);
        // Shifting by half of descent plus ascent centres the glyphs vertically, rather than the
        // baseline.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(secondsLeft + "s", getWidth() / 2f, y, textPaint);
    }
}
