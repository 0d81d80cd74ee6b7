package com.mm.android.mobilecommon.widget.roundview.RoundView;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Draws a round-cornered view's background (fill and stroke, normal and pressed) and its pressed text colour.
 */
public class RoundViewDelegate {

    private final View mView;
    private int mBackgroundColor;
    private int mBackgroundColorPressed = Integer.MAX_VALUE;
    private int mStrokeColor;
    private int mStrokeColorPressed = Integer.MAX_VALUE;
    private int mTextColorPressed = Integer.MAX_VALUE;
    private int mStrokeWidth;
    private float mCornerRadius;

    public RoundViewDelegate(View view) {
        mView = view;
        float density = view.getResources().getDisplayMetrics().density;
        mCornerRadius = 4 * density;
        mStrokeWidth = (int) density;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        apply();
    }

    public void setBackgroundColorPressed(int color) {
        mBackgroundColorPressed = color;
        apply();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        apply();
    }

    public void setStrokeColorPressed(int color) {
        mStrokeColorPressed = color;
        apply();
    }

    public void setTextColorPressed(int color) {
        mTextColorPressed = color;
        apply();
    }

    public void setCornerRadius(float radiusPx) {
        mCornerRadius = radiusPx;
        apply();
    }

    private GradientDrawable shape(int fill, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setCornerRadius(mCornerRadius);
        d.setStroke(mStrokeWidth, stroke);
        return d;
    }

    private void apply() {
        StateListDrawable bg = new StateListDrawable();
        if (mBackgroundColorPressed != Integer.MAX_VALUE || mStrokeColorPressed != Integer.MAX_VALUE) {
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(
                    mBackgroundColorPressed != Integer.MAX_VALUE ? mBackgroundColorPressed : mBackgroundColor,
                    mStrokeColorPressed != Integer.MAX_VALUE ? mStrokeColorPressed : mStrokeColor));
        }
        bg.addState(new int[]{}, shape(mBackgroundColor, mStrokeColor));
        mView.setBackground(bg);
        if (mView instanceof TextView && mTextColorPressed != Integer.MAX_VALUE) {
            TextView tv = (TextView) mView;
            int normal = tv.getTextColors().getDefaultColor();
            tv.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{mTextColorPressed, normal}));
        }
    }
}
