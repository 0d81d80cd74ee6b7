/*
 * Draws a half ring centred on the bottom middle of the view, split into equal sectors, one per
 * entry in the state array and filled by whether that region is on. Sector i is the i-th slice
 * from left to right. onTouchEvent maps a tap back to the same slice using the same angles,
 * toggles it and tells the listener. The drawn size follows shownRadius, a 0-100 percentage of the
 * largest half ring that fits.
 */
package com.mm.android.devicemodule.devicemanager_base.views.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The motion regions of a door station as sectors of a half ring in front of the device: a tap on
 * a sector turns that region on or off, and the ring's radius shows the detection range (0-100%).
 */
public class MotionAreaRingView extends View {

    public interface MotionAreaRingListener {
        void showToast(int resId);

        /** Called after each tap with the new region states. */
        void resetProgressIfNoneChecked(SparseBooleanArray states);
    }

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Keyed 0 to size-1, because both drawing and touch look regions up by using their position as
     * the key.
     */
    private SparseBooleanArray states = new SparseBooleanArray();
    private int radius = 100;
    private int shownRadius = 100;
    private MotionAreaRingListener listener;

    public MotionAreaRingView(Context context) {
        this(context, null);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.parseColor("#801C83FC"));
        offPaint.setColor(Color.parseColor("#33999999"));
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(MotionAreaRingListener listener) {
        this.listener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        this.states = states == null ? new SparseBooleanArray() : states;
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return states;
    }

    /** The saved range, 0-100. */
    public void setRadius(int progress) {
        this.radius = progress;
    }

    /** The range shown while the slider moves, 0-100. */
    public void updateRadius(int progress) {
        // Clamped to 0-100 before drawing.
        this.shownRadius = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    private float maxRadius() {
        // The half ring sits on the bottom edge, so its radius is limited by half the width and by
        // the full height; a 400x300 view gives 200.
        return Math.min(getWidth() / 2f, (float) getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = states.size();
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight();
        // Kept at 5% or more so that a zero range still shows a visible ring; 50% of a 200 px
        // maximum gives an r of 100.
        float r = maxRadius() * Math.max(shownRadius, 5) / 100f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 180f / count;
        for (int i = 0; i < count; i++) {
            // Canvas angles run clockwise from the right, so 180 starts at the left and the
            // sectors sweep over the top to the right.
            canvas.drawArc(oval, 180 + i * sweep, sweep, true, states.get(i) ? onPaint : offPaint);
        }
        // Divider lines go only between sectors, so the loop starts at 1.
        for (int i = 1; i < count; i++) {
            double angle = Math.toRadians(180 + i * sweep);
            canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = states.size();
        // Returning true for every event, DOWN included, keeps the gesture coming here so that
        // ACTION_UP arrives; only UP toggles a region.
        if (event.getAction() != MotionEvent.ACTION_UP || count == 0) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = getHeight() - event.getY();
        // Taps below the centre or outside the full-size half ring are ignored; the check uses
        // maxRadius, not the drawn radius.
        if (dy < 0 || Math.hypot(dx, dy) > maxRadius()) {
            return true;
        }
        // 0 degrees points left, 180 right, as the sectors are drawn.
        double angle = 180 - Math.toDegrees(Math.atan2(dy, dx));
        // Example with 3 sectors of 60 degrees: a tap straight above the centre gives 90 and index
        // 1. min keeps a tap at exactly 180 on the last sector.
        int index = Math.min(count - 1, (int) (angle / (180f / count)));
        states.put(index, !states.get(index));
        invalidate();
        if (listener != null) {
            listener.resetProgressIfNoneChecked(states);
        }
        return true;
    }
}
