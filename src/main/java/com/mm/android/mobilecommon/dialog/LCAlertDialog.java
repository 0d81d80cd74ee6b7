/*
 * Alert dialog fragment: Builder.create hands the builder straight to the fragment's field, and
 * onCreateDialog fills a plain Dialog with the shared AlertViews layout from it. Each button is
 * shown only for a non-zero text resource. A click dismisses with state loss allowed and then
 * reports BUTTON_CANCEL or BUTTON_CONFIRM, always with checked false. The builder lives only in a
 * field and not in the fragment arguments, so a fragment recreated by the framework has no
 * builder.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

/**
 * Alert dialog fragment with a title, a message, a cancel and a confirm button; a button closes it and reports
 * BUTTON_CONFIRM or BUTTON_CANCEL.
 */
public class LCAlertDialog extends DialogFragment {

    public static final int BUTTON_CANCEL = 0;
    public static final int BUTTON_CONFIRM = 1;

    public interface OnClickListener {
        void onClick(LCAlertDialog dialog, int which, boolean checked);
    }

    /**
     * Set only by Builder.create; it is null in a fragment the framework rebuilt through its
     * no-argument constructor.
     */
    private Builder mBuilder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // Without a builder, an empty Dialog is returned rather than failing.
        if (mBuilder == null) {
            return dialog;
        }
        Context c = requireContext();
        AlertViews v = new AlertViews(c);
        // For title and message alike, a non-zero resource wins over the text.
        AlertViews.setText(v.title, c, mBuilder.titleRes, mBuilder.title);
        AlertViews.setText(v.message, c, mBuilder.messageRes, mBuilder.message);
        bind(v.negative, mBuilder.cancelRes, mBuilder.cancelListener, BUTTON_CANCEL);
        bind(v.positive, mBuilder.confirmRes, mBuilder.confirmListener, BUTTON_CONFIRM);
        dialog.setContentView(v.root);
        return dialog;
    }

    private void bind(android.widget.Button button, int textRes, final OnClickListener listener, final int which) {
        if (textRes == 0) {
            return;
        }
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allows dismissing after the host has saved its state, where a plain dismiss
                // would throw.
                dismissAllowingStateLoss();
                if (listener != null) {
                    // There is no check box here, so checked is always false.
                    listener.onClick(LCAlertDialog.this, which, false);
                }
            }
        });
    }

    public static class Builder {
        final Context context;
        int titleRes;
        CharSequence title;
        int messageRes;
        CharSequence message;
        int cancelRes;
        int confirmRes;
        OnClickListener cancelListener;
        OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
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

        public Builder setCancelButton(int textRes, OnClickListener listener) {
            cancelRes = textRes;
            cancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(int textRes, OnClickListener listener) {
            confirmRes = textRes;
            confirmListener = listener;
            return this;
        }

        /**
         * Returns a fragment that is not yet shown; the caller has to show it through a
         * FragmentManager.
         */
        public LCAlertDialog create() {
            LCAlertDialog dialog = new LCAlertDialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
