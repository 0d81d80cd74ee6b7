/*
 * Turns touch and scroll callbacks into three states for the listener. ACTION_MOVE sets touching
 * and reports TOUCH_SCROLL, and scroll steps while not touching report FLING. Every lift or scroll
 * step re-arms idleCheck on the handler, which reports IDLE once 50 ms pass with no further step
 * and no finger down. Without a handler, IDLE is never reported.
 */
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports whether it is being dragged, flinging or has come to rest.
 * Rest is detected on the handler given: 50 ms after the last scroll step.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollStateChanged(ScrollType scrollType);
    }

    private Handler handler;
    private ScrollViewListener listener;
    private boolean touching;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // A new touch may have started since the check was posted; IDLE is then not reported.
            if (!touching && listener != null) {
                listener.onScrollStateChanged(ScrollType.IDLE);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Reported on every move event, so the listener sees TOUCH_SCROLL repeatedly during a
        // drag.
        if (action == MotionEvent.ACTION_MOVE) {
            touching = true;
            if (listener != null) {
                listener.onScrollStateChanged(ScrollType.TOUCH_SCROLL);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scheduleIdleCheck();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each step of momentum scrolling after the lift reports FLING again.
        if (!touching && listener != null) {
            listener.onScrollStateChanged(ScrollType.FLING);
        }
        scheduleIdleCheck();
    }

    private void scheduleIdleCheck() {
        if (handler != null) {
            // Removing the pending check first keeps only one queued, so the 50 ms always counts
            // from the latest event.
            handler.removeCallbacks(idleCheck);
            handler.postDelayed(idleCheck, 50);
        }
    }
}
