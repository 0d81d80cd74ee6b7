/*
 * Shows a modal alert built from its nested Builder. onCreate fills the shared AlertViews layout
 * with the title resource, the message and up to two buttons, and any part whose value is zero or
 * empty stays hidden. A click dismisses the dialog first and only then calls the listener with
 * POSITIVE_BUTTON or NEGATIVE_BUTTON.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Alert with a title, a message and up to two buttons; each button reports its click with POSITIVE_BUTTON or
 * NEGATIVE_BUTTON and then closes the dialog.
 */
public class CommonAlertDialogWithTitle extends Dialog {

    public static final int POSITIVE_BUTTON = 1;
    public static final int NEGATIVE_BUTTON = 0;

    public interface OnClickListener {
        void onClick(CommonAlertDialogWithTitle dialog, int which);
    }

    private final Builder mBuilder;

    CommonAlertDialogWithTitle(Builder builder) {
        super(builder.context);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView is called below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        AlertViews v = new AlertViews(c);
        // The title comes only from a resource; with titleRes 0 it stays hidden.
        AlertViews.setText(v.title, c, mBuilder.titleRes, null);
        // A non-zero messageRes takes precedence over the CharSequence message.
        AlertViews.setText(v.message, c, mBuilder.messageRes, mBuilder.message);
        bind(v.positive, mBuilder.positiveRes, mBuilder.positiveListener, POSITIVE_BUTTON);
        bind(v.negative, mBuilder.negativeRes, mBuilder.negativeListener, NEGATIVE_BUTTON);
        setContentView(v.root);
    }

    private void bind(android.widget.Button button, int textRes, final OnClickListener listener, final int which) {
        // A zero text resource means the button stays hidden and gets no click handler.
        if (textRes == 0) {
            return;
        }
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener finds it
                // already closing.
                dismiss();
                if (listener != null) {
                    listener.onClick(CommonAlertDialogWithTitle.this, which);
                }
            }
        });
    }

    /**
     * The dialog keeps this builder and reads it in onCreate, so changes made before the dialog is
     * first shown still apply.
     */
    public static class Builder {
        final Context context;
        int titleRes;
        int messageRes;
        CharSequence message;
        int positiveRes;
        int negativeRes;
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTile(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textRes, OnClickListener listener) {
            positiveRes = textRes;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, OnClickListener listener) {
            negativeRes = textRes;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Applies cancelable, which defaults to true, and returns the dialog without showing it.
         */
        public CommonAlertDialogWithTitle create() {
            CommonAlertDialogWithTitle dialog = new CommonAlertDialogWithTitle(this);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Creates the dialog, shows it at once and returns it.
         */
        public CommonAlertDialogWithTitle show() {
            CommonAlertDialogWithTitle dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
