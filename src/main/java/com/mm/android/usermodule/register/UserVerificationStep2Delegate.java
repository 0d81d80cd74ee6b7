/*
 * Abstract view delegate for the step-2 verification-code screen. onViewCreated looks up the
 * views, wires the resend-countdown and code-input listeners, adjusts the title for one device
 * maker, and only then calls the subclass's setupViews, so subclasses can use every field there.
 * The fragment drives the screen through the public methods: error tip, countdown, submit state
 * and code text. The static getDelegateClass picks the concrete subclass from the high and low
 * bits of the type flag.
 */
package com.mm.android.usermodule.register;

import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.AppDelegate;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.mm.android.usermodule.widget.ValidEditTextView;
import com.mm.android.usermodule.widget.VerificationCodeInputView;

public abstract class UserVerificationStep2Delegate extends AppDelegate {

    private VerificationCodeInputView codeInputView;
    private TextView submitButton;
    private ValidEditTextView validCodeEditView;
    private TextView validCodeAgainView;
    private TextView tipView;

    private TextView titleView;

    private TextView errorTipView;


    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_2_fragment;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        titleView = (TextView) findView(R.id.title_name);
        tipView = (TextView)findView(R.id.valide_code_tip);
        validCodeAgainView = (TextView)findView(R.id.valid_code_again);
        validCodeEditView = (ValidEditTextView)findView(R.id.et_valid_code);
        // While the resend countdown runs, the resend link is disabled and shown in the secondary
        // text color. When it finishes, the link is enabled again in the main color.
        validCodeEditView.setValidCodeEventListener(new ValidEditTextView.ValidViewStartOrFinishEvent() {

            @Override
            public void onStart() {
                validCodeAgainView.setEnabled(false);
                validCodeAgainView.setClickable(false);
                validCodeAgainView.setTextColor(getActivity().getResources().getColor(R.color.color_common_level2_text));
            }

            @Override
            public void onFinish() {
                validCodeAgainView.setEnabled(true);
                validCodeAgainView.setClickable(true);
                validCodeAgainView.setTextColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
            }
        });

        submitButton = (TextView)findView(R.id.submit_button);
        errorTipView = (TextView)findView(R.id.error_tip);
        codeInputView = (VerificationCodeInputView) findView(R.id.vciv_code_input);

        // The submit button follows the code input: it is enabled only once the code is complete
        // and disabled again on any change.
        codeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {

            @Override
            public void onComplete(String code) {
                LogHelper.d("UserModule","code = "+code, null);
                setSubmitEnabled(true);
            }

            @Override
            public void onChange() {
                LogHelper.d("UserModule","code change...", null);
                setSubmitEnabled(false);
            }
        });
    
        ((TextView) findView(R.id.title_direct_btn)).setText(R.string.door_db_tip_go_login);
        findView(R.id.title_direct_btn).setVisibility(View.VISIBLE);
        // Runs after every field has been assigned, so subclass implementations can rely on all of
        // them.
        setupViews();
        String manufacturer = Build.MANUFACTURER;
        // When the title adaptation flag is on and the manufacturer string matches either spelling
        // here, the title bar is set to 100dp tall and the content area gets a 50dp top margin.
        if(ProviderManager.getDMSSLocalDataProvider().isTitleAdaptEnabled() && ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer))) {
            ViewGroup title = (ViewGroup) findView(R.id.title_login);
            ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
            layoutParams.height = UIUtils.dip2px(getActivity(),100);
            title.setLayoutParams(layoutParams);
            RelativeLayout showArea = (RelativeLayout) findView(R.id.show_area);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)showArea.getLayoutParams();
            rl.topMargin = UIUtils.dip2px(getActivity(),50);
            showArea.setLayoutParams(rl);
        }
    }

    public void hideErrorTip() {
        // INVISIBLE keeps the tip's space in the layout, so showing it again does not shift the
        // views below.
        errorTipView.setVisibility(View.INVISIBLE);
    }

    public void showErrorTip(String tip) {
        errorTipView.setVisibility(View.VISIBLE);
        errorTipView.setText(tip);
    }

    public void startCountdown() {
        validCodeEditView.start();
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidViewOnclick clickListener) {
        validCodeEditView.setValidCodeOnclickListener(clickListener);
    }

    public String getCode() {
        return codeInputView.getCode();
    }

    /**
     * The disabled state is also shown by drawing the button at half opacity.
     */
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if(enabled) {
            submitButton.setAlpha(1f);
        } else {
            submitButton.setAlpha(.5f);
        }
    }

    public void showValidTip(String tip) {
        tipView.setText(tip);
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }

    public void addTextWatcher(TextWatcher watcher) {
        validCodeEditView.addTextWatcher(watcher);
    }
    
    public abstract void setupViews();

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract UniAccountUniversalInfo.Usage getUsage();
    
    /**
     * 各Fragment的UI界面
     */
    public static Class<? extends UserVerificationStep2Delegate> getDelegateClass(int actionFlag) {
        // High bits 0 with low bits 0 or 1 give PhoneRegisterStep2Delegate or
        // PhoneForgetStep2Delegate. High bits 1073741824 with low bits 0 or 1 give the Email
        // equivalents. Any other combination, such as low bits 2, falls through to
        // PhoneRegisterStep2Delegate.
        int af1 = AccountFunctionSpec.getHighBits(actionFlag);
        int af2 = AccountFunctionSpec.getLowBits(actionFlag);
        if (af1 == 0) {
            if (af2 == 0)
                return PhoneRegisterStep2Delegate.class;
            else if (af2 == 1)
                return PhoneForgetStep2Delegate.class;
            
        } else if (af1 == 1073741824) {
            if (af2 == 0)
                return EmailRegisterStep2Delegate.class;
            else if (af2 == 1)
                return EmailForgetStep2Delegate.class;
        }
        
        return PhoneRegisterStep2Delegate.class;
    }
}
