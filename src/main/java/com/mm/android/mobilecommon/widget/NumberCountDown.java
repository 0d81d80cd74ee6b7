/*
 * Shows a whole-number countdown as text followed by a unit taken from the NumberCountDown
 * styleable, and reports each step and the end to an optional callback. A start call records the
 * total seconds, the step interval in milliseconds and the starting number, then fixes an end time
 * and posts one message. The handler decrements the number, redraws and reposts itself about one
 * interval later until the time is up and the number is at most 1. cancel, startCountDown and the
 * handler all lock the view, and the cancelled flag stops a message already dispatched.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.R;

//切记当实际时间与倒计时时间小于1秒时，会出现显示偏差问题，需进行界面控制显示
public class NumberCountDown extends TextView {

    private int interval;
    private int countDownStartValue;
    private int totalSeconds;
    private String unit = "";
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    private static final int MSG = 1;

    private countDownCallback callback;


    public NumberCountDown(Context context) {
        super(context, null);
        init(context, null);
    }

    public NumberCountDown(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs);
    }

    public NumberCountDown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        final TypedArray a =
                context.obtainStyledAttributes(attrs,
                        R.styleable.NumberCountDown);

        unit = a.getString(R.styleable.NumberCountDown_unit);
        if (unit == null) {
            unit = "";
        }
        a.recycle();
    }

    public void setCallback(countDownCallback callback) {
        this.callback = callback;
    }

    public interface countDownCallback {
        void onTick(long millisUntilFinished, int countDownValue);

        void onFinish();
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {

            synchronized (NumberCountDown.this) {
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture
                        - SystemClock.elapsedRealtime();

                // Finishing needs both the end time reached and the number at 1 or below; if time
                // runs out first, the else branch keeps ticking with zero delay until the number
                // gets there.
                if (millisLeft <= 0 && countDownStartValue <= 1) {

                    if (callback != null) {
                        callback.onFinish();
                    }
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTickUpdate(millisLeft);

                    long delay;

                    // Each delay subtracts the time spent in onTickUpdate. Near the end the next
                    // tick is aimed at the end time; otherwise whole intervals are added until it
                    // is non-negative, e.g. interval 1000 with a 2300 ms update gives 1000 - 2300
                    // + 2000 = 700.
                    if (millisLeft < interval) {
                        long duration = SystemClock.elapsedRealtime() - lastTickStart;
                        delay = millisLeft - duration;
                        if (delay < 0) {
                            delay = 0;
                        }

                    } else {
                        long duration = SystemClock.elapsedRealtime() - lastTickStart;
                        delay = interval - duration;
                        while (delay < 0) {
                            delay += interval;
                        }

                    }


                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    /**
     * Only stores the values: the text does not change and no timer runs until startCountDown() is
     * called.
     */
    public void setCountValue(int totalSeconds, int interval, int countDownStartValue) {

        this.totalSeconds = totalSeconds;
        this.interval = interval;
        this.countDownStartValue = countDownStartValue;
    }

    public void startCountDown(int totalSeconds, int interval, int countDownStartValue) {

        // The first message is sent at once and decrements immediately, so with start value 3,
        // interval 1000 and 3 seconds the view shows 3, then 2 at once, 1 after one second and 0
        // after two.
        setText(countDownStartValue + unit);
        this.totalSeconds = totalSeconds;
        this.interval = interval;
        this.countDownStartValue = countDownStartValue;

        startCountDown();
    }


    private void onTickUpdate(long millisUntilFinished) {
        --countDownStartValue;

        setText(countDownStartValue + unit);

        if (callback != null) {
            callback.onTick(millisUntilFinished, countDownStartValue);
        }

    }

    public synchronized void startCountDown() {

        cancel();

        // Cleared after cancel() so the handler's cancelled check does not drop the message posted
        // below.
        mCancelled = false;

        // A zero or negative total finishes at once and leaves the text unchanged.
        if (totalSeconds <= 0) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }

        mStopTimeInFuture = SystemClock.elapsedRealtime() + totalSeconds * 1000;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }


    public synchronized void cancel() {
        // removeMessages only drops queued posts; the flag stops a message that was already
        // dispatched and was waiting for the lock.
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }
}
