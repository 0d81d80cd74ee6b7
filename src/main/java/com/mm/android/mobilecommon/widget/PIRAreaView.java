/*
 * Draws one wedge per entry of a SparseBooleanArray across the upper half circle centred at the
 * bottom middle, left to right in key order. Every wedge is outlined at full size, and the on ones
 * are filled out to mMotionAreaRadius percent. A release inside the half circle finds the wedge
 * from the touch angle, flips its entry in the live array and reports that array to the listener.
 * It also reports whether the tap lay beyond the drawn reach; in that case both radii are set to
 * 100.
 */
package com.mm.android.mobilecommon.widget;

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
 * The motion detector's fan of zones seen from above (the detector at the bottom centre): each zone is a
 * sector drawn filled when on; its reach is the detection range in percent. A tap toggles the zone under it;
 * a tap beyond the current reach also asks for full range.
 */
public class PIRAreaView extends View {

    public interface MotionAreaRingListener {
        void onMotionAreaRingChangeResult(SparseBooleanArray result, boolean changeProgress);
    }

    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Not copied: setStates keeps the caller's array, and getStates and the listener get this same
     * object.
     */
    private SparseBooleanArray mStates = new SparseBooleanArray();
    private int mRadius = 100;
    /**
     * Its setter clamps it to 0..100; mRadius is only stored and reset, never used in drawing.
     */
    private int mMotionAreaRadius = 100;
    private MotionAreaRingListener mListener;

    public PIRAreaView(Context context) {
        this(context, null);
    }

    public PIRAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFill.setColor(Color.argb(0x80, 0x1e, 0x90, 0xff));
        mLine.setStyle(Paint.Style.STROKE);
        mLine.setColor(Color.GRAY);
    }

    public void setListener(MotionAreaRingListener listener) {
        mListener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        mStates = states != null ? states : new SparseBooleanArray();
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return mStates;
    }

    /** The configured range in percent. */
    public void setRadius(int percent) {
        mRadius = percent;
    }

    /** The reach drawn, in percent of the largest. */
    public void setMotionAreaRadius(int percent) {
        mMotionAreaRadius = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    private float maxRadius() {
        // The half circle must fit both half the width and the full height, so a 400 by 150 view
        // gives 150.
        return Math.min(getWidth() / 2f, (float) getHeight());
    }

    private float sweep() {
        // At least 1 goes in the divisor, so an empty array causes no division by zero.
        return 180f / Math.max(1, mStates.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight();
        float max = maxRadius();
        float r = max * mMotionAreaRadius / 100f;
        float sweep = sweep();
        for (int i = 0; i < mStates.size(); i++) {
            // Canvas angles run clockwise from the right, so 180 is the left end and the wedges go
            // over the top to 360.
            float start = 180f + i * sweep;
            mOval.set(cx - r, cy - r, cx + r, cy + r);
            if (mStates.valueAt(i)) {
                canvas.drawArc(mOval, start, sweep, true, mFill);
            }
            mOval.set(cx - max, cy - max, cx + max, cy + max);
            canvas.drawArc(mOval, start, sweep, true, mLine);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the release arrives, but only the release toggles a zone.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || mStates.size() == 0) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = getHeight() - event.getY();
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        if (dy < 0 || dist > maxRadius()) {
            return true;
        }
        // The angle is measured from the left end: left 0, top 90, right 180, which matches the
        // drawing order. With 4 zones of 45 degrees, dx -50 and dy 50 give 45, which is zone 1.
        double angle = Math.toDegrees(Math.atan2(dy, -dx));
        // A tap exactly on the right end gives 180, which is clamped to the last zone.
        int zone = Math.min(mStates.size() - 1, (int) (angle / sweep()));
        int key = mStates.keyAt(zone);
        mStates.put(key, !mStates.get(key));
        boolean needFullRange = dist > maxRadius() * mMotionAreaRadius / 100f;
        if (needFullRange) {
            mMotionAreaRadius = 100;
            mRadius = 100;
        }
        invalidate();
        if (mListener != null) {
            mListener.onMotionAreaRingChangeResult(mStates, needFullRange);
        }
        return true;
    }
}
