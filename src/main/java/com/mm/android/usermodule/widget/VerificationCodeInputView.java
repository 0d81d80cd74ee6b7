/*
 * Wraps one numeric EditText capped at CODE_LENGTH characters. A TextWatcher sends each finished
 * edit to the listener, and getCode reads the text straight from the field. The length cap is what
 * makes length equal to CODE_LENGTH the only case that counts as complete.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input for the digits of a verification code: the listener hears onComplete(code) once all
 * CODE_LENGTH digits are typed and onChange() on any other edit.
 */
public class VerificationCodeInputView extends LinearLayout {
    /**
     * Serves both as the LengthFilter cap and as the length that counts as complete.
     */
    private static final int CODE_LENGTH = 6;

    private final EditText editText;
    private OnInputListener onInputListener;

    public interface OnInputListener {
        void onComplete(String code);

        void onChange();
    }

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Text past six characters is cut, so pasting eight digits keeps only the first six that
        // fit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are not replayed to it later.
                if (onInputListener == null) {
                    return;
                }
                // Fires on every edit that leaves exactly six characters. Changing one digit of a
                // full code fires onComplete again, while deleting down to five, or clearing the
                // field, fires onChange.
                if (s.length() == CODE_LENGTH) {
                    onInputListener.onComplete(s.toString());
                } else {
                    onInputListener.onChange();
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    public String getCode() {
        return editText.getText().toString();
    }
}
