/*
 * Shows a read-only rating as five star images in a row. setCurStar clamps the value to 0..5,
 * lights that many leading stars and shows the rest as empty.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Five stars showing a rating of 0..5 (small, read only).
 */
public class StarEvaluateSmall extends LinearLayout {

    private static final int COUNT = 5;
    private final ImageView[] mStars = new ImageView[COUNT];
    private int mCurStar;

    public StarEvaluateSmall(Context context) {
        this(context, null);
    }

    public StarEvaluateSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            mStars[i] = new ImageView(context);

            addView(mStars[i]);
        }
        // All stars start empty.
        setCurStar(0);
    }

    public void setCurStar(int star) {
        // For a rating of 2, stars 0 and 1 are on and stars 2 to 4 are off. Values outside 0..5
        // are clamped first.
        mCurStar = Math.max(0, Math.min(COUNT, star));
        for (int i = 0; i < COUNT; i++) {
            mStars[i].setImageResource(i < mCurStar ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

}
