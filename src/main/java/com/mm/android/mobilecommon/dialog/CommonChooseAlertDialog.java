/*
 * Shows a modal alert configured through the nested Builder and laid out with the shared
 * AlertViews in onCreate. An optional check box, shown only in check mode, copies each change into
 * mChecked and forwards it to checkListener. A button click first tells its listener, which can
 * still query isCheck on the open dialog, and then dismisses it. A button with a zero text
 * resource is not shown.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;

/**
 * Alert with a message, an optional check box (check mode) and up to two buttons; a button closes the dialog
 * and reports POSITIVE_BUTTON or NEGATIVE_BUTTON, and the listener may read isCheck().
 */
public class CommonChooseAlertDialog extends Dialog {

    public static final int POSITIVE_BUTTON = 1;
    public static final int NEGATIVE_BUTTON = 0;

    public interface OnClickListener {
        void onClick(CommonChooseAlertDialog dialog, int which);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked);
    }

    private final Builder mBuilder;
    /**
     * Starts from Builder.checked and then follows the box, so isCheck stays valid after the view
     * is gone.
     */
    private boolean mChecked;

    CommonChooseAlertDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        mChecked = builder.checked;
    }

    public boolean isCheck() {
        return mChecked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        AlertViews v = new AlertViews(c);
        // A message resource takes priority over message text; when both are empty, the message is
        // hidden.
        AlertViews.setText(v.message, c, mBuilder.messageRes, mBuilder.message);
        if (mBuilder.checkMode) {
            v.check.setVisibility(View.VISIBLE);
            // Looked up as a string resource, so a valid id is required whenever checkMode is
            // true.
            v.check.setText(mBuilder.checkTextRes);
            // Applied before the change listener is set, so the initial state does not reach
            // checkListener.
            v.check.setChecked(mChecked);
            v.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Recorded before the listener is called, so a listener reading isCheck gets
                    // the new value.
                    mChecked = isChecked;
                    if (mBuilder.checkListener != null) {
                        mBuilder.checkListener.onCheckChanged(CommonChooseAlertDialog.this, isChecked);
                    }
                }
            });
        }
        // The positive button is added to the row after the negative one, so it appears on the
        // right.
        bind(v.positive, mBuilder.positiveRes, mBuilder.positiveListener, POSITIVE_BUTTON);
        bind(v.negative, mBuilder.negativeRes, mBuilder.negativeListener, NEGATIVE_BUTTON);
        setContentView(v.root);
    }

    private void bind(Button button, int textRes, final OnClickListener listener, final int which) {
        if (textRes == 0) {
            return;
        }
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener sees the dialog still showing; dismiss follows whether or not a
                // listener was set.
                if (listener != null) {
                    listener.onClick(CommonChooseAlertDialog.this, which);
                }
                dismiss();
            }
        });
    }

    /**
     * Fields are read when the dialog is created or shown, not copied up front, except checked,
     * which is copied at construction.
     */
    public static class Builder {
        final Context context;
        int messageRes;
        CharSequence message;
        boolean checkMode;
        boolean checked;
        int checkTextRes;
        OnCheckChangedListener checkListener;
        int positiveRes;
        int negativeRes;
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** The message shown above the check box. */
        public Builder setCheckMessage(int messageRes) {
            // Stores into messageRes just as setMessage(int) does, so the last of the two calls
            // decides the text.
            this.messageRes = messageRes;
            return this;
        }

        public Builder setIsCheckMode(boolean checkMode) {
            this.checkMode = checkMode;
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        /**
         * The listener is called on every toggle after the dialog is built.
         */
        public Builder setCheckText(int textRes, OnCheckChangedListener listener) {
            checkTextRes = textRes;
            checkListener = listener;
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

        public CommonChooseAlertDialog create() {
            CommonChooseAlertDialog dialog = new CommonChooseAlertDialog(this);
            // With setCancelable(false), back presses and outside touches do not close the dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Builds, shows and returns the dialog in one call.
         */
        public CommonChooseAlertDialog show() {
            CommonChooseAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
