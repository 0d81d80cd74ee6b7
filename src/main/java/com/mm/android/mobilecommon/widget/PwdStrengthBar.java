/*
 * Lays out three equal-width segments in a row with a 4dp gap between neighbours. updateBar clamps
 * the level to 0..3 and colours that many leading segments. All lit segments share one colour
 * chosen by the level, and the rest are grey.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Three segments that light up with a password's strength (0 none, 1 weak, 2 medium, 3 strong).
 */
public class PwdStrengthBar extends LinearLayout {

    /**
     * COLORS is indexed by level minus one: entry 0 for level 1, entry 1 for level 2 and entry 2
     * for level 3.
     */
    private static final int[] COLORS = {Color.rgb(0xf5, 0x4d, 0x4d), Color.rgb(0xff, 0xa5, 0x00), Color.rgb(0x2e, 0xcc, 0x71)};
    private static final int OFF = Color.rgb(0xdd, 0xdd, 0xdd);
    private final View[] mSegments = new View[3];
    private int mLevel;

    public PwdStrengthBar(Context context) {
        this(context, null);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // At density 2.0 the gap works out to 8px.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mSegments.length; i++) {
            mSegments[i] = new View(context);
            // Width 0 with weight 1 splits the row equally among the three segments. Each segment
            // is 4dp tall.
            LayoutParams lp = new LayoutParams(0, (int) (4 * getResources().getDisplayMetrics().density), 1f);
            // The last segment gets no end margin, so the gaps appear only between segments.
            lp.setMarginEnd(i < mSegments.length - 1 ? gap : 0);
            addView(mSegments[i], lp);
        }
        updateBar(0);
    }

    public void updateBar(int level) {
        // Clamping keeps the COLORS index in range: level 7 becomes 3 and level -2 becomes 0. For
        // level 2, segments 0 and 1 take COLORS[1] and segment 2 is OFF.
        mLevel = Math.max(0, Math.min(3, level));
        for (int i = 0; i < mSegments.length; i++) {
            mSegments[i].setBackgroundColor(i < mLevel ? COLORS[mLevel - 1] : OFF);
        }
    }

}
