/*
 * Shows and hides a view with fade animations, and hides it by itself once
 * PlayConstantHelper.timeoutMillis passes without a restart. One handler holds at most one pending
 * hideRunnable. Each path that makes the view visible with a countdown, and any touch on it,
 * restarts that countdown through restartCountdown. The hide paths cancel the countdown first.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;

public class BaseAutoHideView extends BaseView implements View.OnClickListener {
    protected Handler handler;
    private Animation hideAnimation;
    private Animation showAnimation;

    /**
     * Runs on the handler after the timeout, hiding the view and then playing the fade-out.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
            startAnimation(hideAnimation);
        }
    };

    public BaseAutoHideView(Context context) {
        super(context);
        initAnimations(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        // A Handler built with no Looper binds to the constructing thread's looper, so the view
        // must be created on a thread that has one, normally the UI thread.
        handler = new Handler();
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_over);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_on);
    }

    public void scheduleAutoHide() {
        restartCountdown();
    }

    /** The countdown alone: this view's own calls use it, as a subclass's scheduleAutoHide may call back into them. */
    private void restartCountdown() {
        // Removing the old callback first keeps at most one hide pending, so each restart pushes
        // the deadline out by a full timeout.
        cancelAutoHide();
        handler.postDelayed(hideRunnable, PlayConstantHelper.timeoutMillis);
    }

    public void toggleVisibility() {
        cancelAutoHide();
        // The countdown has already been cancelled, so hiding here leaves nothing pending; only
        // the show branch starts a new countdown.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            startAnimation(hideAnimation);
        } else {
            setVisibility(View.VISIBLE);
            startAnimation(showAnimation);
            restartCountdown();
        }
    }

    public void cancelAutoHide() {
        handler.removeCallbacks(hideRunnable);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        startAnimation(showAnimation);
        restartCountdown();
    }

    public void hide() {
        // Unlike toggleVisibility, this hides at once with no fade-out animation.
        handler.removeCallbacks(hideRunnable);
        setVisibility(View.GONE);
    }

    /**
     * Shows without the fade-in animation but still starts the countdown.
     */
    public void showAndScheduleHide() {
        setVisibility(View.VISIBLE);
        restartCountdown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so multi-touch pointer down and up events fall to
        // default and do not restart the countdown.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                restartCountdown();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
