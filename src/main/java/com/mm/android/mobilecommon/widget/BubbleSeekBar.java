package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar over a range min..max: the bar runs 0..(max-min) and the "with offset" value adds min back.
 */
public class BubbleSeekBar extends AppCompatSeekBar {

    private int mMin;

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinMax(int min, int max) {
        mMin = min;
        setMax(Math.max(0, max - min));
    }

    public int getProgressWithOffset() {
        return getProgress() + mMin;
    }

    public void setProgressWithOffset(int value) {
        setProgress(value - mMin);
    }
}
