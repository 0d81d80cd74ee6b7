/*
 * Holds the views of the second step, where a verification code is entered, and exposes setters
 * the presenting fragment calls. onViewCreated must run first, because it finds every view and
 * wires two listeners. The first listener greys out and disables the resend view between the
 * valid-code input's start and finish events. The second enables submit when the code entry view
 * reports completion and disables it on any further change.
 */
package com.mm.android.usermodule.bind;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.AppDelegate;
import com.mm.android.usermodule.widget.ValidEditTextView;
import com.mm.android.usermodule.widget.VerificationCodeInputView;

public class UserChangeStep2Delegate extends AppDelegate {
    private TextView submitButton;
    private CommonTitle titleBar;
    private ValidEditTextView validCodeInput;
    private TextView validCodeAgainView;
    private TextView validCodeTip;
    private TextView tipView;
    private TextView errorTipView;
    private VerificationCodeInputView codeInputView;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_2_fragment;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        titleBar = (CommonTitle) findView(R.id.common_title);
        validCodeTip = (TextView) findView(R.id.valide_code_tip);
        validCodeAgainView = (TextView) findView(R.id.valid_code_again);
        validCodeInput = (ValidEditTextView) findView(R.id.et_valid_code);
        // Between onStart and onFinish the resend view can be neither clicked nor enabled, and its
        // colour marks that state; both handlers call getActivity, so they need the delegate
        // attached to an activity.
        validCodeInput.setValidCodeEventListener(new ValidEditTextView.ValidViewStartOrFinishEvent() {
            @Override
            public void onStart() {
                validCodeAgainView.setEnabled(false);
                validCodeAgainView.setClickable(false);
                validCodeAgainView.setTextColor(
                        getActivity().getResources().getColor(R.color.color_common_level2_text));
            }

            @Override
            public void onFinish() {
                validCodeAgainView.setEnabled(true);
                validCodeAgainView.setClickable(true);
                validCodeAgainView.setTextColor(
                        getActivity().getResources().getColor(R.color.color_common_default_main_bg));
            }
        });
        submitButton = (TextView) findView(R.id.submit_button);
        tipView = (TextView) findView(R.id.tip);
        errorTipView = (TextView) findView(R.id.error_tip);
        codeInputView = (VerificationCodeInputView) findView(R.id.vciv_code_input);
        // Submit follows the code view: onComplete enables it and onChange disables it, so editing
        // a finished code disables submit until the code is complete again.
        codeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String code) {
                LogHelper.d("UserModule", "code input complete", null);
                setSubmitEnabled(true);
            }

            @Override
            public void onChange() {
                LogHelper.d("UserModule", "code change...", null);
                setSubmitEnabled(false);
            }
        });
        // The title gets only a back icon on the left; the zeros leave the other two slots without
        // a drawable.
        titleBar.initView(R.drawable.user_module_title_back, 0, 0);
    }

    /**
     * The error text is shown but never hidden here; it stays visible until the view is changed
     * elsewhere.
     */
    public void showError(String errorMsg) {
        errorTipView.setVisibility(View.VISIBLE);
        errorTipView.setText(errorMsg);
    }

    public void setSubmitText(int resId) {
        submitButton.setText(resId);
    }

    /**
     * Alpha reflects the state: fully opaque when enabled and half transparent (0.5) when
     * disabled.
     */
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setAlpha(1.00f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener titleClickListener) {
        titleBar.setOnTitleClickListener(titleClickListener);
    }

    public void setTipVisible(boolean visible) {
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(int resId) {
        titleBar.setTitleCenter(resId);
    }

    public void clearValidCode() {
        validCodeInput.clearValidCode();
    }

    /**
     * The code comes from the code entry view, not from validCodeInput, which clearValidCode and
     * the watcher and listener setters act on.
     */
    public String getVerificationCode() {
        return codeInputView.getCode();
    }

    public void setValidCodeTip(String validCodeTipStr) {
        validCodeTip.setText(validCodeTipStr);
    }

    public void addValidCodeWatcher(TextWatcher textWatcher) {
        validCodeInput.addTextWatcher(textWatcher);
    }

    public void setValidCodeOnclickListener(ValidEditTextView.ValidViewOnclick listener) {
        validCodeInput.setValidCodeOnclickListener(listener);
    }
}
