/*
 * Draws up to visibleItems labels from an ArrayWheelAdapter, stacked around the view's centre, and
 * moves the selection with a vertical drag. The selected label uses valuePaint and the others use
 * itemPaint. currentItem is the shared state: onDraw and onTouchEvent both read it through itemAt,
 * which turns a row offset into an adapter index. That index wraps when cyclic and is -1 past the
 * ends otherwise. setAdapter resets the selection to 0, so call setCurrentItem after setAdapter.
 */
package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker: the current item in the middle with the neighbours above and below. A drag
 * of one row height moves the selection by one item; the listener hears the new index when the
 * finger lifts.
 */
public class WheelView extends View {

    public interface ChangeListener {
        void onChanged(int index);
    }

    private ArrayWheelAdapter<?> adapter;
    private ChangeListener changeListener;
    private int currentItem;
    private int visibleItems = 3;
    private boolean cyclic;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(32);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Resets without calling the change listener.
        currentItem = 0;
        invalidate();
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setTextSize(int textSize) {
        itemPaint.setTextSize(textSize);
        valuePaint.setTextSize(textSize);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = Math.max(1, visibleItems);
        invalidate();
    }

    public void setValuePaintColor(int color) {
        valuePaint.setColor(color);
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Out-of-range indexes are ignored rather than clamped, and so is any call made before an
        // adapter with items is set.
        if (count > 0 && index >= 0 && index < count) {
            currentItem = index;
            invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int itemAt(int offset) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int index = currentItem + offset;
        if (cyclic && count > 0) {
            // Adding count after % keeps negative indexes in range: with count 5, index -1 gives
            // (-1 + 5) % 5 = 4, the last item.
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    /** Left to wrap its content, the wheel is as high as its visible rows (24dp each), within what its parent allows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 rows and density 2.0 this asks for 144 px; resolveSize caps it at an AT_MOST
        // height and gives way to an EXACTLY one.
        int rows = Math.round(visibleItems * 24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(rows, heightMeasureSpec));
    }

    private int rowHeight() {
        // At least 1, so the division in onTouchEvent never divides by zero, for example before
        // layout has given a height.
        return Math.max(1, getHeight() / visibleItems);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = itemAt(offset);
            if (index < 0) {
                continue;
            }
            // Rows sit one rowHeight apart from the centre, and the extra third of the text size
            // lowers the baseline so the text looks vertically centred. With height 144 and 3
            // rows, offset -1 lands at 72 - 48 = 24 plus that shift.
            float y = getHeight() / 2f + offset * rowHeight() + valuePaint.getTextSize() / 3;
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, offset == 0 ? valuePaint : itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // An upward drag gives a positive count and selects later items: with rowHeight
                // 48, a 100 px drag rounds to 2 rows and a 20 px drag rounds to 0, which changes
                // nothing.
                int rows = Math.round((downY - event.getY()) / rowHeight());
                int index = itemAt(rows);
                // In a non-cyclic wheel, a drag past either end yields -1 and leaves the selection
                // where it was.
                if (rows != 0 && index >= 0) {
                    currentItem = index;
                    invalidate();
                    if (changeListener != null) {
                        changeListener.onChanged(index);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
