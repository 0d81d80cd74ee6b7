/*
 * Splits the width into count equal slots and draws a bar in each, inset from both sides of its
 * slot. Both setters redraw at once. setUpViewPager only moves index to the selected page; count
 * must be set separately.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of small bars, one per page; the bar of the current page is drawn solid.
 */
public class RectIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int index;

    public RectIndicator(Context context) {
        this(context, null);
    }

    public RectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setIndicatorIndex(int index) {
        this.index = index;
        invalidate();
    }

    public void setUpViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicatorIndex(position);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of 0 or less draws nothing, which also keeps the width from being divided by
        // zero.
        if (count <= 0) {
            return;
        }
        // Example: width 400 and count 4 give slot 100 and gap 25, so bar 1 spans x 112.5 to 187.5
        // and neighbouring bars stand 25 apart.
        float slot = (float) getWidth() / count;
        float gap = slot / 4;
        for (int i = 0; i < count; i++) {
            // An index outside 0 to count-1 leaves every bar gray.
            paint.setColor(i == index ? Color.WHITE : Color.GRAY);
            canvas.drawRect(i * slot + gap / 2, 0, (i + 1) * slot - gap / 2, getHeight(), paint);
        }
    }
}
