/*
 * A BaseView that animates its own layout height between 0 and a fixed expanded height. It records
 * which of the two states was last requested.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;

/**
 * <p>Description:折叠展开控件 </p>
 */
public class ExpandView extends BaseView {

    /**
     * Animation length in milliseconds, which setAnimDurationTime can change.
     */
    private long animDuration = 300;
    private int expandHeight;
    private boolean expanded;


    public ExpandView(Context context) {
        super(context);
        init(context);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the view is attached. The measured height is immediately overwritten, so the
     * expanded height ends up as 50dp in pixels. Until the runnable runs it is 0, so an early
     * animateExpand animates from 0 to 0.
     */
    private void init(final Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                expandHeight = getMeasuredHeight();
                expandHeight = UIUtils.dp2px(context, 50.0F);
            }
        });
    }


    /**
     * The view must already have layout params, which in practice means it has a parent; otherwise
     * the height cannot be set.
     */
    public void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    public void setAnimDurationTime(long duration) {
        animDuration = duration;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 展开或关闭状态;
     */
    public void animateExpand(boolean isExpand) {
        // Every call animates across the full range, whatever the current height is. Example: at a
        // density of 2, 50dp is 100px, so collapsing runs from 100 to 0 over 300 ms.
        LogHelper.i("ExpandView", "expandHeight:" + expandHeight, null);
        ValueAnimator valueAnimator = null;
        if (isExpand) {
            valueAnimator = ValueAnimator.ofFloat(0, expandHeight);
        } else {
            valueAnimator = ValueAnimator.ofFloat(expandHeight, 0);
        }
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setViewHeight(ExpandView.this, (int) value);
                LogHelper.i("ExpandView", "expandAnimHeight:" + value, null);
            }
        });
        valueAnimator.start();
        // Set when the animation starts, not when it ends, so isExpanded reports the target state
        // while the animation is running.
        expanded = isExpand;

    }
}
