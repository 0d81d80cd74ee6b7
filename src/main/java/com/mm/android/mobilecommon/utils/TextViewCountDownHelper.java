/*
 * Turns a text view into a countdown. start saves the view's text, plus its colour and size if
 * setTextStyle was called first, then disables the view and runs the timer, whose ticks write the
 * remaining seconds. Finishing or cancel puts back what was saved and re-enables the view.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Counts down on a text view ("59s" ...) and gives the view back its text and clickability at the end.
 */
public class TextViewCountDownHelper {

    private final TextView mView;
    private final CountDownTimer mTimer;
    private CharSequence mOriginalText;
    private int mTextColor;
    private float mTextSizeSp;
    private boolean mStyled;
    private ColorStateList mOriginalTextColors;
    private float mOriginalTextSizePx;

    public TextViewCountDownHelper(Context context, TextView view, long totalMillis, long intervalMillis) {
        mView = view;
        mTimer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never shows 0s while time remains: 59001 ms shows 60s,
                // and 58000 ms shows 58s.
                mView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
    }

    /** Colour and size (sp) of the text while counting. */
    public void setTextStyle(int color, float sizeSp) {
        mTextColor = color;
        mTextSizeSp = sizeSp;
        // Takes effect only on the next start, which reads this flag.
        mStyled = true;
    }

    public void start() {
        mOriginalText = mView.getText();
        mView.setEnabled(false);
        if (mStyled) {
            // Saved before being overridden so that restore can undo them. The size is kept in
            // pixels and restored with COMPLEX_UNIT_PX, so it is not scaled twice.
            mOriginalTextColors = mView.getTextColors();
            mOriginalTextSizePx = mView.getTextSize();
            mView.setTextColor(mTextColor);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
        }
        mTimer.start();
    }

    public void cancel() {
        mTimer.cancel();
        restore();
    }

    private void restore() {
        if (mOriginalText != null) {
            mView.setText(mOriginalText);
        }
        if (mOriginalTextColors != null) {
            mView.setTextColor(mOriginalTextColors);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSizePx);
        }
        mView.setEnabled(true);
    }
}
