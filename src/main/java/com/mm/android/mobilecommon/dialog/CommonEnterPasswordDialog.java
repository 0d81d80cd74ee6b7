/*
 * Asks for a password. onCreate fills the shared AlertViews with a message resource, an optional
 * red error line in the title slot and, in edit mode, the masked input field. The clicked button
 * always dismisses the dialog first. If a listener is set, the positive button in edit mode hands
 * the typed text to onEditClick, and every other click reports onClick with POSITIVE_BUTTON or
 * NEGATIVE_BUTTON.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Alert with a message and (in edit mode) a password field; the positive button passes the typed text to
 * onEditClick in edit mode, else reports onClick; either button closes the dialog.
 */
public class CommonEnterPasswordDialog extends Dialog {

    public static final int POSITIVE_BUTTON = 1;
    public static final int NEGATIVE_BUTTON = 0;

    public interface OnClickListener {
        void onClick(CommonEnterPasswordDialog dialog, int which);

        /**
         * Receives only the typed text, not the dialog, and is called only for the positive button
         * in edit mode.
         */
        void onEditClick(String content);
    }

    private final Builder mBuilder;

    CommonEnterPasswordDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        final AlertViews v = new AlertViews(c);
        // The message comes only from the resource; messageRes 0 hides it.
        AlertViews.setText(v.message, c, mBuilder.messageRes, null);
        v.edit.setVisibility(mBuilder.editMode ? View.VISIBLE : View.GONE);
        // The title view, which AlertViews places above the message, carries the error; a null or
        // empty errorMessage keeps it hidden.
        AlertViews.setText(v.title, c, 0, mBuilder.errorMessage);
        v.title.setTextColor(android.graphics.Color.RED);
        bind(v, v.positive, mBuilder.positiveRes, mBuilder.positiveListener, POSITIVE_BUTTON);
        bind(v, v.negative, mBuilder.negativeRes, mBuilder.negativeListener, NEGATIVE_BUTTON);
        setContentView(v.root);
    }

    /**
     * v is passed in so the click handler can read the input field at the moment it fires.
     */
    private void bind(final AlertViews v, Button button, int textRes, final OnClickListener listener, final int which) {
        if (textRes == 0) {
            return;
        }
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens before any listener call, even when no listener is set.
                dismiss();
                if (listener == null) {
                    return;
                }
                // Example: with edit mode on and "1234" typed, the positive button gives
                // onEditClick("1234"); the negative button, or the positive one with edit mode
                // off, gives onClick.
                if (which == POSITIVE_BUTTON && mBuilder.editMode) {
                    listener.onEditClick(v.edit.getText().toString());
                } else {
                    listener.onClick(CommonEnterPasswordDialog.this, which);
                }
            }
        });
    }

    public static class Builder {
        final Context context;
        int messageRes;
        String errorMessage;
        boolean editMode;
        int positiveRes;
        int negativeRes;
        OnClickListener positiveListener;
        OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        /** An error shown under the message (e.g. why the last password was refused). */
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setIsEditMode(boolean editMode) {
            this.editMode = editMode;
            return this;
        }

        public Builder setPositiveButton(int textRes, OnClickListener listener) {
            positiveRes = textRes;
            positiveListener = listener;
            return this;
        }

        /**
         * A negative button with no listener, so its click only closes the dialog.
         */
        public Builder setNegativeButton(int textRes) {
            return setNegativeButton(textRes, null);
        }

        public Builder setNegativeButton(int textRes, OnClickListener listener) {
            negativeRes = textRes;
            negativeListener = listener;
            return this;
        }

        /**
         * No cancelable option exists here, so the Dialog keeps its own default.
         */
        public CommonEnterPasswordDialog create() {
            return new CommonEnterPasswordDialog(this);
        }

        public CommonEnterPasswordDialog show() {
            CommonEnterPasswordDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
