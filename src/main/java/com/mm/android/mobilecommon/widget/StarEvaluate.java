/*
 * Shows a rating as five star images in a row. setCurStar clamps the rating and redraws every
 * star. Each star's click handler carries its own 1-based number. While clicks are enabled, a tap
 * sets the rating to that number and then reports it to the listener.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Five stars showing a rating of 0..5; when clickable, tapping a star sets the rating and reports it.
 */
public class StarEvaluate extends LinearLayout {

    public interface OnStarClickListener {
        void OnStarClickListenerResult(int curStar);
    }
    private static final int COUNT = 5;
    private final ImageView[] mStars = new ImageView[COUNT];
    private int mCurStar;
    private boolean mClickable = true;
    private OnStarClickListener mListener;
    public StarEvaluate(Context context) {
        this(context, null);
    }

    public StarEvaluate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            // The value is copied into a final local so that each click handler keeps its own star
            // number. Tapping the third star (i = 2) gives 3.
            final int star = i + 1;
            mStars[i] = new ImageView(context);
            mStars[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When clicking is turned off, taps are ignored. setCurStar can still change
                    // the rating from code.
                    if (mClickable) {
                        // The stars are redrawn before the listener hears the new rating.
                        setCurStar(star);
                        if (mListener != null) {
                            mListener.OnStarClickListenerResult(star);
                        }
                    }
                }
            });
            addView(mStars[i]);
        }
        setCurStar(0);
    }

    public void setCurStar(int star) {
        // A rating of 3 lights stars 0 to 2 and leaves 3 and 4 off. A value of 9 is clamped to 5
        // and -1 to 0.
        mCurStar = Math.max(0, Math.min(COUNT, star));
        for (int i = 0; i < COUNT; i++) {
            mStars[i].setImageResource(i < mCurStar ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public void setClickAbility(boolean clickable) {
        mClickable = clickable;
    }

    public void setStarListener(OnStarClickListener listener) {
        mListener = listener;
    }
}
