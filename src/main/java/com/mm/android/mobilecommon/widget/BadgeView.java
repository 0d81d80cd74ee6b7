/*
 * Builds a small white-on-red text badge. At construction it moves the target view into a new
 * frame that takes the target's place, so the badge can sit over the target's top end corner. The
 * badge starts hidden; show and hide only toggle visibility, and setBadgeMargin shifts it inside
 * the frame.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Red count badge over the top-right corner of a target view (the target is wrapped in a frame for it).
 */
public class BadgeView extends AppCompatTextView {

    private int mMarginX;
    private int mMarginY;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // A radius far larger than the badge height fully rounds the short ends, giving a pill
        // that widens with the count.
        bg.setCornerRadius(100);
        setBackground(bg);
        setVisibility(GONE);
        attach(context, target);
    }

    private void attach(Context context, View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target without a parent gets no frame and the badge is never added, so the badge has
        // to be built after the target is in its layout.
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        // The frame takes the target's index and layout params, so sibling order and the target's
        // size in the parent stay as before.
        parent.addView(frame, index, lp);
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Moves the badge from the corner by x and y pixels (negative values move it outwards). */
    public void setBadgeMargin(int x, int y) {
        mMarginX = x;
        mMarginY = y;
        // The params are frame params only once attach has added the badge; otherwise the values
        // are just stored.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.rightMargin = mMarginX;
            lp.topMargin = mMarginY;
            setLayoutParams(lp);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
