/*
 * Builds its two children in code: an EditText that takes the spare width and a TextView that acts
 * as the send button. One CountDownTimer at a time is kept in a field. start() replaces any
 * running timer, and detaching from the window cancels it. While the countdown runs the button is
 * disabled, so taps reach resendValidCode only before the first start() and after each countdown
 * ends.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Code input with a "get code" button: after start() the button counts down 60 seconds and the
 * start/finish listener is told, a tap on the button asks the listener to send the code again.
 */
public class ValidEditTextView extends LinearLayout {
    /**
     * Gives the timer a total of 60,000 ms, with a tick every 1,000 ms.
     */
    private static final int COUNT_DOWN_SECONDS = 60;

    private final EditText editText;
    private final TextView sendView;
    private ValidViewOnclick onclickListener;
    private ValidViewStartOrFinishEvent eventListener;
    private CountDownTimer timer;

    public interface ValidViewOnclick {
        void resendValidCode();
    }

    public interface ValidViewStartOrFinishEvent {
        void onStart();

        void onFinish();
    }

    public ValidEditTextView(Context context) {
        this(context, null);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        // A width of 0 with weight 1 lets the edit text fill whatever width the send view leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendView = new TextView(context);
        addView(sendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickListener != null) {
                    onclickListener.resendValidCode();
                }
            }
        });
    }

    public void setValidCodeOnclickListener(ValidViewOnclick listener) {
        this.onclickListener = listener;
    }

    public void setValidCodeEventListener(ValidViewStartOrFinishEvent listener) {
        this.eventListener = listener;
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void clearValidCode() {
        editText.setText("");
    }

    public void start() {
        // Cancels the old timer first, so a second start() does not leave two timers writing the
        // button text and calling onFinish twice.
        if (timer != null) {
            timer.cancel();
        }
        // A disabled view performs no click, so the resend listener is not called during the
        // countdown.
        sendView.setEnabled(false);
        if (eventListener != null) {
            eventListener.onStart();
        }
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The integer division truncates, so 59,400 ms left shows "59".
                sendView.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendView.setText("");
                // Re-enabling the button here is the only way it becomes tappable again after
                // start().
                sendView.setEnabled(true);
                if (eventListener != null) {
                    eventListener.onFinish();
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A timer cancelled here never calls onFinish, so the event listener hears no finish for a
        // countdown cut short by detaching.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
