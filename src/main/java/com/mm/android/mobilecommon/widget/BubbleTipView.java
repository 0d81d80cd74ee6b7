/*
 * Shows a dark rounded text bubble by adding this full-size frame on top of a parent view group,
 * with the text placed inside by gravity and margins. Every show path goes through attach. attach
 * first removes any earlier tip and its pending timer, then adds the frame and schedules removal
 * on the main thread. removeTip is the single exit, used by the timer, by a tap anywhere on the
 * frame and by callers.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-time tip bubble placed over a screen, either under a given view or at the bottom; it goes away when
 * touched or after five seconds.
 */
public class BubbleTipView extends FrameLayout {

    private static final long AUTO_HIDE_MS = 5000;
    private final TextView mText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewGroup mParent;
    /**
     * Posted with a delay by attach and cancelled by removeTip, so at most one auto-hide is
     * pending at a time.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            removeTip();
        }
    };

    public BubbleTipView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        int pad = dp(10);
        mText.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xcc, 0x20, 0x20, 0x20));
        bg.setCornerRadius(dp(6));
        mText.setBackground(bg);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTip();
            }
        });
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void attach(String tip, ViewGroup parent) {
        // Removing first cancels the old timer and detaches this view from any earlier parent,
        // since a view may have only one parent when addView is called.
        removeTip();
        mText.setText(tip);
        mParent = parent;
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(VISIBLE);
        mHandler.postDelayed(mHide, AUTO_HIDE_MS);
    }

    /** Shows the tip under the view with id relateViewId inside parent. */
    public void showBubbleTipAsDropDown(String tip, ViewGroup parent, int relateViewId) {
        attach(tip, parent);
        final View anchor = parent.findViewById(relateViewId);
        LayoutParams lp = (LayoutParams) mText.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.END;
        if (anchor != null) {
            Rect r = new Rect();
            anchor.getDrawingRect(r);
            // Converts the anchor's bounds to parent coordinates, so the bubble's top sits at the
            // anchor's bottom and its end edge lines up with the anchor's right; with parent width
            // 1080 and anchor right 1000 the end margin is 80 px.
            parent.offsetDescendantRectToMyCoords(anchor, r);
            lp.topMargin = r.bottom;
            lp.setMarginEnd(Math.max(0, parent.getWidth() - r.right));
        }
        mText.setLayoutParams(lp);
    }

    public void showBubbleTipAsDropDownFullScreen(String tip, ViewGroup parent, int relateViewId) {
        showBubbleTipAsDropDown(tip, parent, relateViewId);
    }

    /** Shows the tip at the bottom of parent: side margins sideDp, text margin textDp, bottomDp above the edge. */
    public void showBubbleTipAsMarginBottomFullScreen(String tip, ViewGroup parent, int sideDp, int textDp, int bottomDp) {
        attach(tip, parent);
        LayoutParams lp = (LayoutParams) mText.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Margins arrive in dp and are converted here: side 16 and text 8 at density 2 give 48 px
        // on each side.
        lp.leftMargin = dp(sideDp + textDp);
        lp.rightMargin = dp(sideDp + textDp);
        lp.bottomMargin = dp(bottomDp);
        mText.setLayoutParams(lp);
    }

    public void removeTip() {
        mHandler.removeCallbacks(mHide);
        if (mParent != null) {
            mParent.removeView(this);
            mParent = null;
        }
    }
}
