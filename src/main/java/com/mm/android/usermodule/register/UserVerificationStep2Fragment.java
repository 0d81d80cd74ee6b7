/*
 * Runs the second step of account verification, shared by registration and password reset: it
 * shows where the code was sent, reads the code the user typed and submits it. The verification
 * type in the arguments picks the delegate class, and the serialized account info in the arguments
 * is the state that submit, resend and the result all use. Submit branches on the delegate's usage
 * to the user provider's register or resetPassword call. Each callback drops the result if the
 * fragment is detached, then either hands the account info back to the calling activity with
 * RESULT_OK or sends the error to handleError. Resend asks for a new code and starts the
 * delegate's countdown on success.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.widget.UMLCAlertDialogUtil;
import com.mm.android.usermodule.widget.ValidEditTextView;

/**
 * 用户校验
 * 1、重置密码时，在忘记密码流程中， 其中包含用户校验
 * 2、注册流程中，也包含用户校验
 */
public class UserVerificationStep2Fragment extends FragmentPresenter<UserVerificationStep2Delegate> implements View.OnClickListener, ValidEditTextView.ValidViewOnclick {

    /**
     * Filled from the arguments in initData and given the typed code before each submit; the same
     * object goes back to the caller on success.
     */
    public UniAccountUniversalInfo accountInfo;

    public static Fragment newInstance() {
        return new UserVerificationStep2Fragment();
    }

    @Override
    protected Class<? extends UserVerificationStep2Delegate> getDelegateClass() {
        // A missing argument defaults to 0, and the delegate's static factory maps the value to
        // the concrete delegate subclass.
        int verificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        return UserVerificationStep2Delegate.getDelegateClass(verificationType);
    }

    @Override
    protected void initListeners() {
        // One listener serves all five views; onClick dispatches by view id.
        delegate.setOnClickListeners(this, R.id.submit_button,R.id.title_back, R.id.back_to_login, R.id.title_direct_btn, R.id.valid_code_again);
        delegate.setValidCodeClickListener(this);
        delegate.addTextWatcher(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input keeps submit disabled; for example "   " trims to length
                // 0.
                delegate.setSubmitEnabled(s.toString().trim().length() != 0);
            }
        });
    }

    @Override
    protected void initData() {
        // Read under the same key that finishWithResult uses to return it.
        accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");

        if (accountInfo == null) {
            return;
        }

        // Defaults to the raw account; only the Phone and Email types replace it with a masked
        // form, so any other type shows the account unmasked.
        String validCodeTip = accountInfo.getAccount();

        if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            validCodeTip = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number,
                    StringHelper.getSecretPhone(validCodeTip));
        } else if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
            validCodeTip = String.format(getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address),
                    StringHelper.getSecretEmail(accountInfo.getAccount()));
        }

        delegate.showValidTip(validCodeTip);
    }

    @Override
    public void onClick(View v) {

        LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, begin...", null);

        int id = v.getId();

        if (id == R.id.submit_button) {

            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->submit_button", null);
            processSubmit();
        } else if (id == R.id.title_back) {

            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->title_back", null);

            goBack();
        } else if (id == R.id.back_to_login) {

            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->back_to_login", null);

            // Back-to-login and the title button both finish the activity without setting a
            // result.
            finishActivity();
        } else if (id == R.id.title_direct_btn) {

            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->title_direct_btn", null);

            finishActivity();
        }else if (id == R.id.valid_code_again) {
            resendValidCode();
        }
    }

    private void finishActivity() {
        getActivity().finish();
    }

    public void processSubmit() {

        // Stored before branching; if the usage is neither Register nor ResetPassword, nothing is
        // sent.
        accountInfo.setValideCode(delegate.getCode());

        LogHelper.d("UserModule", "UserVerificationStep2Fragment.processSubmit", null);

        if (delegate.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            submitRegister();
        } else if (delegate.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            submitResetPassword();
        }
    }

    // -------------------------------------------------注册-------------------------------------------------------------
    private void submitRegister() {
        accountInfo.setValideCode(delegate.getCode());
        // The progress dialog is dismissed only in the callback, and only while the fragment is
        // still attached.
        showProgressDialog(R.layout.common_progressdialog_layout);

        // An absent argument gives an empty string of country codes.
        String coutryCodes = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");

        ProviderManager.getUserProvider().register(accountInfo, coutryCodes, new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the user has left; returning here keeps getActivity,
                // toast and the delegate away from a detached fragment.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                if (msg.what == 1) {
                    // 注册成功
                    toast(R.string.user_register_register_success, 20000);
                    finishWithResult();
                } else {
                    // The failure path relies on msg.obj being a BusinessException; any other type
                    // makes the cast throw.
                    BusinessException exception = (BusinessException) msg.obj;
                    handleError(exception);
                }
            }
        });
    }

    // --------------------------------------------忘记密码-----------------------------------------------------------------
    private void submitResetPassword() {
        accountInfo.setValideCode(delegate.getCode());
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().resetPassword(accountInfo, new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.user_forget_pwd_forget_pwd_success, 20000);
                    finishWithResult();
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    handleError(exception);
                }
            }
        });
    }

    private void finishWithResult() {
        delegate.hideErrorTip();

        Intent resultItent = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same key as the incoming argument, so the caller reads back the account info
        // with the code now set.
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        resultItent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, resultItent);

        getActivity().finish();
    }

    private void handleError(BusinessException exception) {

        int msgCode = exception.errorCode;

        // These three codes are shown inline through the delegate's error tip rather than as a
        // toast.
        if (msgCode == 23020
                || msgCode == 23021
                || msgCode == 23022) {

            delegate.showErrorTip(UniBusinessErrorTip.getErrorTip(exception, getActivity()));
        } else if (msgCode == 23002 || (msgCode == 23003 && delegate.getUsage() == UniAccountUniversalInfo.Usage.Register)) {
            // 提示账号已存在，可直接去登录
            showRegisterFailedDialog();
        } else {

            toast(UniBusinessErrorTip.getErrorTip(exception, getActivity()), 0);
        }
    }

    private void showRegisterFailedDialog() {

        // Any account type other than Phone gets the email wording.
        int titleResId = delegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? R.string.user_register_register_failed_for_exist_phone : R.string.user_register_register_failed_for_exist_email;

        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).setTitle(titleResId).setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_register_register_failed_and_login_now, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checkState) {
                        // Confirming finishes the activity without a result; cancel only closes
                        // the dialog.
                        getActivity().finish();
                    }
                })
                .create();
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void goBack() {
        // With more than one back-stack entry, an earlier fragment is beneath this one, so it is
        // popped; with a count of 1 or 0, the activity finishes.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void resendValidCode() {
        // Shares the progress dialog with submit and dismisses it in the callback on both
        // outcomes.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().sendValidCode(accountInfo, new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();

                if (msg.what == 1) {
                    // A countdown starts only after a confirmed send, so a failed request leaves
                    // resend available.
                    delegate.startCountdown();
                } else {
                    BusinessException exception = (BusinessException) msg.obj;

                    // Error 2026 opens a dedicated dialog keyed by a string chosen from the
                    // account type; every other error is toasted.
                    if (exception.errorCode == 2026) {
                        UMLCAlertDialogUtil.showValidCodeErrorDialog(getActivity(), delegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        toast(UniBusinessErrorTip.getErrorTip(exception, getActivity()), 0);
                    }
                }
            }
        });
    }
}
