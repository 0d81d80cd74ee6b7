/*
 * Lays the texts out in a row, one per fifth of the view width, shifted so the selected one sits
 * at the centre in larger black text. Only ACTION_DOWN and ACTION_UP matter: the swipe distance
 * between them, in item widths, moves the selection. There is no listener, so callers read the
 * result with getSelectedString.
 */
package com.mm.android.playmodule.views.scrollview;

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
 * A horizontal picker of short texts: the selected one in the middle, a horizontal swipe moves
 * the selection by one item per item width.
 */
public class HorizontalselectedView extends View {

    private final List<String> data = new ArrayList<>();
    private int selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;

    public HorizontalselectedView(Context context) {
        this(context, null);
    }

    public HorizontalselectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(32);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(40);
    }

    public void setData(List<String> strings) {
        data.clear();
        if (strings != null) {
            data.addAll(strings);
        }
        // Starts at the middle item: 5 items give index 2, 4 items give 2, and none give 0.
        selected = data.size() / 2;
        invalidate();
    }

    /** The selected text, or null when there is no data. */
    public String getSelectedString() {
        return data.isEmpty() ? null : data.get(selected);
    }

    private int itemWidth() {
        // At least 1, so onTouchEvent never divides by zero before layout.
        return Math.max(1, getWidth() / 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < data.size(); i++) {
            // Item i sits (i - selected) widths from the centre: width 500 gives 100 px steps, so
            // with selected 2, item 0 is drawn at x 50.
            float x = getWidth() / 2f + (i - selected) * itemWidth();
            canvas.drawText(data.get(i), x, getHeight() / 2f, i == selected ? selectedPaint : paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !data.isEmpty()) {
            // A left swipe gives positive steps, moving to later items: from x 300 to 100 with
            // width 80 is 2.5 widths, rounded to 3, then clamped to the list.
            int steps = Math.round((downX - event.getX()) / itemWidth());
            selected = Math.max(0, Math.min(data.size() - 1, selected + steps));
            invalidate();
        }
        return true;
    }
}
