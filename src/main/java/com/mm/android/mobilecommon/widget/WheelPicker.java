/*
 * Draws a list of values as a vertical wheel of five rows. The selected item sits in the middle
 * row with the indicator text appended, and its neighbours sit in gray above and below. The
 * selection lives in mCurrentPosition and is changed either by setCurrentPosition or by vertical
 * drags. Each full row height dragged moves the selection by one through setCurrentPosition. That
 * method wraps the index when cyclic and clamps it otherwise, redraws the wheel and reports the
 * new item only when the index actually changes.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of values: the current value in the middle (with an indicator text after it) and its
 * neighbours above and below; dragging moves one value per row height (wrapping when cyclic) and reports the
 * new value.
 */
public class WheelPicker<T> extends View {

    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T data, int index);
    }

    /**
     * The middle row plus two rows on each side gives five visible rows.
     */
    private static final int HALF_ROWS = 2;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> mDataList = new ArrayList<>();
    private int mCurrentPosition;
    private boolean mCyclic = true;
    private String mIndicatorText = "";
    private OnWheelChangeListener<T> mListener;
    /**
     * mLastY is the y position the pending drag is measured from. It advances only by whole rows,
     * so any partial movement carries over to the next move event.
     */
    private float mLastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDataList(List<T> dataList) {
        // A null list is replaced with an empty one. The current position is clamped to the new
        // last index, or to 0 when the list is empty, and no listener call is made.
        mDataList = dataList != null ? dataList : new ArrayList<T>();
        mCurrentPosition = Math.min(mCurrentPosition, Math.max(0, mDataList.size() - 1));
        invalidate();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setIndicatorText(String text) {
        mIndicatorText = text == null ? "" : text;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        mListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /** Selects position (clamped, or wrapped when cyclic); smooth is ignored, the move is immediate. */
    public void setCurrentPosition(int position, boolean smooth) {
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        // In cyclic mode the double modulo also maps negative positions into range: with 10 items,
        // -1 becomes 9 and 12 becomes 2. Otherwise the position is clamped to 0..size-1.
        int p = mCyclic ? ((position % size) + size) % size : Math.max(0, Math.min(size - 1, position));
        boolean changed = p != mCurrentPosition;
        mCurrentPosition = p;
        invalidate();
        // The view redraws either way, but the listener hears only real changes.
        if (changed && mListener != null) {
            mListener.onWheelSelected(mDataList.get(p), p);
        }
    }

    private float rowHeight() {
        // Before layout, when the height is 0, a row is taken to be twice the text size.
        return getHeight() > 0 ? getHeight() / (2f * HALF_ROWS + 1) : mPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is five rows of twice the 18sp text size. resolveSize lets the
        // parent's spec override it.
        int h = (int) (mPaint.getTextSize() * 2 * (2 * HALF_ROWS + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDataList.size();
        float row = rowHeight();
        for (int i = -HALF_ROWS; i <= HALF_ROWS; i++) {
            int index = mCurrentPosition + i;
            // In cyclic mode, rows above and below the ends wrap around the list. In non-cyclic
            // mode those rows are left blank.
            if (mCyclic && size > 0) {
                index = ((index % size) + size) % size;
            }
            if (index < 0 || index >= size) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            String text = String.valueOf(mDataList.get(index)) + (i == 0 ? mIndicatorText : "");
            // Subtracting half of (ascent + descent) moves the baseline so the text is centred
            // vertically in its row. Ascent is negative, so the baseline moves down.
            float cy = (i + HALF_ROWS) * row + row / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, cy, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // The parent is asked not to take over the gesture, so a scrolling container does
                // not steal the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float row = rowHeight();
                float dy = event.getY() - mLastY;
                if (Math.abs(dy) >= row) {
                    // Dragging down (positive dy) selects earlier items. With a 40px row and dy of
                    // 95, moved is 2, the position drops by 2, and mLastY advances 80 so that the
                    // remaining 15px still counts.
                    int moved = (int) (dy / row);
                    setCurrentPosition(mCurrentPosition - moved, false);
                    mLastY += moved * row;
                }
                return true;
            default:
                return true;
        }
    }
}
