/*
 * Wraps the parent password field so that focus changes reach an OnFocusChangeEXListener. The
 * constructors turn on the parent's eye option. setOnFocusChangeEXListener adapts the caller's
 * listener to the parent's IFocusChangeListener and passes the adapted listener to the parent's
 * own setter.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Password field with clear and show-password buttons; focus changes go to an OnFocusChangeEXListener.
 */
public class PasswordEditTextEasy4Ip extends ClearPasswordEditText {

    public interface OnFocusChangeEXListener {
        void onFocusChangeEX(View v, boolean hasFocus);
    }

    public PasswordEditTextEasy4Ip(Context context) {
        this(context, null);
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNeedEye(true);
    }

    public void setOnFocusChangeEXListener(final OnFocusChangeEXListener listener) {
        // A null listener is passed through as null rather than wrapped. The wrapper therefore
        // never calls through a null reference, and passing null clears the listener.
        setOnFocusChangeEXListener(listener == null ? null : new IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                listener.onFocusChangeEX(v, hasFocus);
            }
        });
    }
}
