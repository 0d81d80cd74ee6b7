/*
 * Shows a modal alert with a message, or a text input in edit mode, plus an optional title and up
 * to two buttons, all configured through the nested Builder. The Builder only stores settings.
 * create() then builds the dialog, whose constructor inflates the layout and wires the views in
 * initUI, and applies the mode, message, title, gravity and buttons through private setters. The
 * order matters: setIsEditMode runs before setMessage, so the message goes to the view of the
 * active mode. Either button dismisses the dialog and then calls its listener with CANCEL_BUTTON
 * or CONFIRM_BUTTON; in edit mode, confirm stays disabled while the input is empty.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * Built through Builder, because every setter besides getEditText is private.
 */
public class CommonAlertDialog extends Dialog implements View.OnClickListener {

    private TextView mMsgTitle;
    /**
     * Written by setIsEditMode and read by setMessage to choose the text view that receives the
     * message.
     */
    private boolean mIsEditMode;
    private View mNormalModeLayout;
    private View mEditModeLayout;

    private TextView mMsgText;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private View mLine;
    private View mLineHorizontal;
    private ClearPasswordEditText mEditText;
    private TextView mEditTextMsgText;

    private Context mContext;

    /**
     * May be null; onClick checks it before calling, after the dialog is already dismissed.
     */
    private OnClickListener mCancelBtnListener;

    private OnClickListener mConfirmBtnListener;
    private View mRootView;

    /**
     * Passed as the "which" argument of OnClickListener.onClick, so one listener can tell the two
     * buttons apart.
     */
    public static final int CONFIRM_BUTTON = 1;

    public static final int CANCEL_BUTTON = 0;

    /**
     * Both cancel flags start as false here; Builder.create overrides them right after
     * construction.
     */
    public CommonAlertDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the layout's own background show, without
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.common_alertdialog_layout);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initUI(false);
    }

    /**
     * The flag is passed only to initUI, where it changes the width of the normal-mode message
     * view; which layout is visible is decided later by setIsEditMode.
     */
    public CommonAlertDialog(@NonNull Context context, boolean isEditMode) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.common_alertdialog_layout);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initUI(isEditMode);
    }

    private void initUI(boolean isEditMode) {
        mMsgTitle = findViewById(R.id.common_alertdialog_title);
        mRootView = findViewById(R.id.alert_dialog_root);

        mNormalModeLayout = findViewById(R.id.common_alertdialog_noraml_mode);
        mEditModeLayout = findViewById(R.id.common_alertdialog_edit_mode);

        mMsgText = findViewById(R.id.common_alertdialog_msg);

        if (isEditMode) {
            // The cast needs the message view to sit inside a RelativeLayout in
            // common_alertdialog_layout, or it throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMsgText.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mMsgText.setLayoutParams(layoutParams);
        }

        mCancelBtn = findViewById(R.id.common_alertdialog_cancel);
        mCancelBtn.setOnClickListener(this);

        mConfirmBtn = findViewById(R.id.common_alertdialog_confirm);
        mConfirmBtn.setOnClickListener(this);

        mLine = findViewById(R.id.common_alertdialog_line);
        mLineHorizontal = findViewById(R.id.common_alertdialog_line_horizontal);

        mEditTextMsgText = findViewById(R.id.common_alertdialog_editext_tips);
        mEditText = findViewById(R.id.common_alertdialog_editext);
        mEditText.setNeedEye(false);
        // Keeps the confirm button in step with the input; setIsEditMode sets the empty-input
        // state up front.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tests the raw text, so typing "a" enables confirm and deleting back to ""
                // disables it; a lone space also enables it, even though getEditText trims that to
                // "".
                if (!"".equals(s.toString())) {
                    mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
                    mConfirmBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses first, then notifies. The views remain, so a confirm listener can
        // still read getEditText.
        int id = v.getId();
        if (id == R.id.common_alertdialog_cancel) {
            dismiss();
            if (null != mCancelBtnListener) {
                mCancelBtnListener.onClick(CommonAlertDialog.this, CANCEL_BUTTON);
            }
        }
        if (id == R.id.common_alertdialog_confirm) {
            dismiss();
            if (null != mConfirmBtnListener) {
                mConfirmBtnListener.onClick(CommonAlertDialog.this, CONFIRM_BUTTON);
            }
        }
    }

    /**
     * Edit mode shows the input layout and starts confirm greyed and disabled until the watcher
     * sees text. Normal mode restores the main color but leaves the enabled state unchanged.
     */
    private void setIsEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        if (mIsEditMode) {
            mNormalModeLayout.setVisibility(View.GONE);
            mEditModeLayout.setVisibility(View.VISIBLE);
            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
            mConfirmBtn.setEnabled(false);
        } else {
            mNormalModeLayout.setVisibility(View.VISIBLE);
            mEditModeLayout.setVisibility(View.GONE);
            mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
        }
    }

    /**
     * Routes the text by mIsEditMode, so it must run after setIsEditMode; create keeps that order.
     */
    private void setMessage(CharSequence msg) {
        if (mIsEditMode) {
            mEditTextMsgText.setText(msg);
        } else {
            mMsgText.setText(msg);
        }
    }

    private void setMessageGravity(int gravity) {
        mMsgText.setGravity(gravity);
    }

    private void setMessageTitle(CharSequence msgTitle) {
        mMsgTitle.setText(msgTitle);
    }

    /**
     * Only the true path moves the message: 14dp top and left margins, pinned to the parent top
     * below the title area. false just hides the title.
     */
    private void setMessageVisibility(boolean isShow) {
        mMsgTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMsgText.getLayoutParams();
            layoutParams.topMargin = UIUtils.dp2px(getContext(), 14F);
            layoutParams.leftMargin = UIUtils.dp2px(getContext(), 14F);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mMsgText.setLayoutParams(layoutParams);
        }
    }

    /**
     * The listener is stored even when the text is null or empty. In that case the button and the
     * shared divider mLine are hidden, so hiding either button removes the divider.
     */
    private void setNegativeButton(String text, final OnClickListener listener) {
        this.mCancelBtnListener = listener;
        if (TextUtils.isEmpty(text)) {
            mCancelBtn.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mCancelBtn.setText(text);
        }
    }

    private void setPositiveButton(String text, final OnClickListener listener) {
        this.mConfirmBtnListener = listener;
        if (TextUtils.isEmpty(text)) {
            mConfirmBtn.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mConfirmBtn.setText(text);
        }
    }

    /**
     * Trimmed, so input "  abc " returns "abc" and whitespace-only input returns "".
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }

    public interface OnClickListener {
        void onClick(CommonAlertDialog dialog, int which);
    }

    /**
     * Collects settings and applies them only in create or show; calling a setter afterwards does
     * not change a dialog that already exists.
     */
    public static class Builder {
        private CharSequence mMessage;
        private CharSequence mMessageTitle;
        private String mNagativeBtnName;
        private String mPositiveBtnName;
        private Context mContext;
        private OnClickListener mNagativeBtnListener;
        private OnClickListener mPositiveBtnListener;
        /**
         * All three flags default to false, so a dialog from this Builder cannot be cancelled by
         * back or an outside touch unless enabled here.
         */
        private boolean mIsEditMode = false;
        private boolean mCancelable = false;
        private boolean mCanceledOnTouchOutside = false;

        private boolean mShowTitle = false;

        /**
         * Integer.MIN_VALUE is the "not set" marker; create then leaves the layout's own gravity
         * unchanged.
         */
        private int mMessageGravity = Integer.MIN_VALUE;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * The resource id is resolved at once with the Builder's context, so the stored value is
         * plain text.
         */
        public Builder setMessage(int message) {
            mMessage = mContext.getResources().getString(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessageTitle(int messageRsId) {
            mMessageTitle = mContext.getResources().getString(messageRsId);
            return this;
        }

        public Builder setMessageTitle(CharSequence message) {
            mMessageTitle = message;
            return this;
        }

        public Builder setNegativeButton(int nagative, OnClickListener listener) {
            mNagativeBtnName = mContext.getResources().getString(nagative);
            mNagativeBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positive, OnClickListener listener) {
            mPositiveBtnName = mContext.getResources().getString(positive);
            mPositiveBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(String nagative, OnClickListener listener) {
            mNagativeBtnName = nagative;
            mNagativeBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positive, OnClickListener listener) {
            mPositiveBtnName = positive;
            mPositiveBtnListener = listener;
            return this;
        }

        public Builder setIsEditMode(boolean isEditMode) {
            mIsEditMode = isEditMode;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Uses the one-argument constructor, so the message view keeps its layout width; the mode
         * still follows setIsEditMode.
         */
        public CommonAlertDialog create() {
            CommonAlertDialog dialog = new CommonAlertDialog(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setIsEditMode(mIsEditMode);
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
            }
            // The title appears only if showTitle(true) was called and the title is non-empty;
            // otherwise it keeps its layout default.
            if (mShowTitle && !TextUtils.isEmpty(mMessageTitle)) {
                dialog.setMessageTitle(mMessageTitle);
                dialog.setMessageVisibility(true);
            }
            if (mMessageGravity != Integer.MIN_VALUE) {
                dialog.setMessageGravity(mMessageGravity);
            }
            // Always called, so a button whose name was never set is hidden rather than left with
            // layout text.
            dialog.setNegativeButton(mNagativeBtnName, mNagativeBtnListener);
            dialog.setPositiveButton(mPositiveBtnName, mPositiveBtnListener);

            return dialog;
        }

        /**
         * Same steps as create(), but passes isEditMode to the constructor, which switches the
         * message view to wrap_content width.
         */
        public CommonAlertDialog create(boolean isEditMode) {
            CommonAlertDialog dialog = new CommonAlertDialog(mContext, isEditMode);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setIsEditMode(mIsEditMode);
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
            }
            if (mShowTitle && !TextUtils.isEmpty(mMessageTitle)) {
                dialog.setMessageTitle(mMessageTitle);
                dialog.setMessageVisibility(true);
            }
            if (mMessageGravity != Integer.MIN_VALUE) {
                dialog.setMessageGravity(mMessageGravity);
            }
            dialog.setNegativeButton(mNagativeBtnName, mNagativeBtnListener);
            dialog.setPositiveButton(mPositiveBtnName, mPositiveBtnListener);

            return dialog;
        }

        public CommonAlertDialog show() {
            CommonAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public CommonAlertDialog show(boolean isEditMode) {
            CommonAlertDialog dialog = create(isEditMode);
            dialog.show();
            return dialog;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained; setMessageGravity below
         * behaves the same way.
         */
        public void showTitle(boolean bShow) {
            mShowTitle = bShow;
        }

        public void setMessageGravity(int gravity) {
            mMessageGravity = gravity;
        }
    }
}
