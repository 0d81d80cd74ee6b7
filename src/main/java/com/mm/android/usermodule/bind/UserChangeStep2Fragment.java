/*
 * Runs the second step of a verification-code flow for one phone or email account. onAttach splits
 * one packed int argument into a channel (high bits) and an operation code (low bits), and it
 * reads the account object from the fragment arguments. initView uses those fields to choose the
 * title, the tip and the button text. Submit copies the typed code into the account object and
 * calls the provider method for the operation. Each async callback stops early if the fragment is
 * detached, then finishes the activity on success or shows the error. Operation 6 instead repacks
 * the argument and pushes UserChangeStep1Fragment.
 */
package com.mm.android.usermodule.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.mm.android.usermodule.widget.UMLCAlertDialogUtil;
import com.mm.android.usermodule.widget.ValidEditTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * All view work goes through UserChangeStep2Delegate. The fragment itself receives button clicks,
 * title clicks and the resend-code callback.
 */
public class UserChangeStep2Fragment extends FragmentPresenter<UserChangeStep2Delegate> implements View.OnClickListener , CommonTitle.OnTitleClickListener, ValidEditTextView.ValidViewOnclick{
    /**
     * High bits of the packed argument. A value of 0 selects the phone channel, and any other
     * value selects email.
     */
    private int channelType;
    private UniAccountUniversalInfo.AccountType accountType;
    /**
     * Low bits of the packed argument. This value chooses the title, the submit text and the
     * provider call in onSubmit. Values outside 2–8 fall through to default titles, and submit
     * does nothing for them.
     */
    private int operation;
    /**
     * The code is written into this object before every submit. A successful verify replaces that
     * code with the string the server returns, and goToNextStep passes the object on.
     */
    private UniAccountUniversalInfo accountInfo;
    /**
     * True only when the app flag equals 1. goToNextStep reads it to decide whether the email
     * channel gets bit 30 toggled.
     */
    private boolean supportsNewFlow;

    /**
     * Arguments are not set here. The caller must call setArguments before attach, because
     * onAttach dereferences getArguments() directly and would throw if they are null.
     */
    public static Fragment newInstance() {
        return new UserChangeStep2Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        int appFlag = ProviderManager.getAppProvider().getAppFlag();
        supportsNewFlow = appFlag == 1;
        // If the key is absent, the value defaults to 0 before it is split into channel and
        // operation.
        int typeAndValue = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        channelType = AccountFunctionSpec.getHighBits(typeAndValue);
        if (channelType == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }

        operation = AccountFunctionSpec.getLowBits(typeAndValue);
        // A change of account (5) edits the new account, stored under the _NEW key. The old
        // account stays under the plain key, and submitChangeAccount reads it again.
        if (operation == 5) {
            accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(UserChangeStep2Fragment.this, R.id.submit_button, R.id.valid_code_again);
        delegate.setTitleClickListener(UserChangeStep2Fragment.this);
        delegate.setValidCodeOnclickListener(this);
        // Submit is enabled only while the trimmed code is non-empty. For example, "  " leaves it
        // disabled and " 12 " enables it.
        delegate.addValidCodeWatcher(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                delegate.setSubmitEnabled(editable.toString().trim().length() > 0);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        // The tip starts hidden. Only the phone view with operation 6 shows it again.
        delegate.setTipVisible(false);
        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            initPhoneView();
        } else {
            initEmailView();
        }


        // Verify (6) leads on to another step, so it gets "next step" text. Cancellation (8) gets
        // its own confirm text, and every other operation gets a plain confirm.
        if(operation == 6){
            delegate.setSubmitText(R.string.common_button_next_step);
        }else if(operation == 8){
            delegate.setSubmitText(R.string.user_account_cancellation_confirm);
        }else{
            delegate.setSubmitText(R.string.common_button_confirm);
        }
        // The code field is cleared after the views are set up, so each time the view is built it
        // starts with an empty code.
        delegate.clearValidCode();
    }

    @SuppressLint("StringFormatInvalid")
    private void initPhoneView() {
        delegate.setTitleText(getPhoneTitleRes());
        // The phone number is masked by StringHelper.getSecretPhone before it is formatted into
        // the resource string. The lint suppression covers this format call.
        String act = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number,
                StringHelper.getSecretPhone(accountInfo.getAccount()));
        LogHelper.d("UserModule", "UserChangeStep2Fragment.initPhoneView, tip:" + act, null);
        delegate.setValidCodeTip(act);
        if(operation == 6){
            delegate.setTipVisible(true);
        }
    }

    /**
     * Operations 2 and 3 share the bind title, and 4 and 6 share the verify title. Operations 7
     * and 8 have no phone case, so they fall to the default bind title, unlike getEmailTitleRes.
     */
    private int getPhoneTitleRes() {
        switch (operation) {
            case 2:
                return R.string.user_account_info_bind_phone_number;
            case 3:
                return R.string.user_account_info_bind_phone_number;
            case 4:
                return R.string.user_account_info_verify_phone_number;
            case 5:
                return R.string.user_account_info_change_account;
            case 6:
                return R.string.user_account_info_verify_phone_number;
            default:
                return R.string.user_account_info_bind_phone_number;
        }
    }

    private void initEmailView() {
        delegate.setTitleText(getEmailTitleRes());
        // The email is masked with StringHelper.getSecretEmail and inserted with String.format on
        // the raw resource string, not through getString's format arguments.
        delegate.setValidCodeTip(String.format(getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address),
                StringHelper.getSecretEmail(accountInfo.getAccount())));
    }

    /**
     * Covers all operations 2–8. Export (7) and cancellation (8) have titles only on the email
     * channel.
     */
    private int getEmailTitleRes() {
        switch (operation) {
            case 2:
                return R.string.user_account_info_bind_email_address;
            case 3:
                return R.string.user_account_info_bind_email_address;
            case 4:
                return R.string.user_account_info_verify_email_address;
            case 5:
                return R.string.user_account_info_change_account;
            case 6:
                return R.string.user_account_info_verify_email_address;
            case 7:
                return R.string.user_account_apply_export;
            case 8:
                return R.string.user_account_cancellation;
            default:
                return R.string.user_account_info_bind_email_address;
        }
    }

    @Override
    protected Class<? extends UserChangeStep2Delegate> getDelegateClass() {
        return UserChangeStep2Delegate.class;
    }

    @Override
    public void onClick(View view) {
        // Only the submit button and the resend link are registered in initListeners. Any other id
        // is ignored.
        int id = view.getId();
        if (id == R.id.submit_button) {
            onSubmit();
        } else if (id == R.id.valid_code_again) {
            resendValidCode();
        }
    }


    /**
     * The code is stored first so that every provider call below sends it. Operations not listed
     * here return without a progress dialog or a request.
     */
    private void onSubmit() {
        accountInfo.setValideCode(delegate.getVerificationCode());
        if (operation == 2) {
            submitBindAccount();
        } else if (operation == 3) {
            submitRebindAccount();
        } else if (operation == 4) {
            submitUnbindAccount();
        } else if (operation == 6) {
            submitVerifyAccount();
        } else if (operation == 5) {
            submitChangeAccount();
        }else if (operation == 8){
            submitCancelAccount();
        }else if (operation == 7){
            submitExportAccount();
        }
    }

    private void submitBindAccount() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The provider reports through a Message. A what of 1 means success, and otherwise obj
        // holds a BusinessException.
        ProviderManager.getUserProvider().bindAccount(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The callback can arrive after the user has left. Touching the delegate or the
                // activity then would fail, so it returns before doing anything.
                if(!isAdded() || getActivity() == null){
                    return;
                }
                dismissProgressDialog();
                if(msg.what == 1){
                    // The 20000 duration goes to the project's toast helper, not to
                    // Toast.LENGTH_*.
                    toast(R.string.user_account_info_bind_account_success,20000);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }else{
                    BusinessException ex = (BusinessException) msg.obj;
                    // Errors 23020–23022 go to the inline error next to the code field so the user
                    // can retype. Every other error is a short toast.
                    switch (ex.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            delegate.showError(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]));
                            break;
                        default:
                            toast(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]), Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }

        });
    }

    // Nothing is submitted for this operation.
    private void submitRebindAccount() {
    }

    private void submitUnbindAccount() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().unbindAccount(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!isAdded() || getActivity() == null){
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.user_account_info_unbind_account_success, 20000);
                    // Unbind also refreshes the stored user info before the result is set, so the
                    // calling screen sees the changed account.
                    ProviderManager.getUserProvider().updateUserInfo();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    BusinessException ex = (BusinessException) msg.obj;
                    switch (ex.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            delegate.showError(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]));
                            break;
                        default:
                            toast(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]), Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }

        });

    }

    private void submitVerifyAccount() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().verifyAccount(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!isAdded() || getActivity() == null){
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    // On success, obj is a String, not the usual payload. It replaces the typed
                    // code so the next step sends the value the server issued.
                    accountInfo.setValideCode((String) msg.obj);
                    goToNextStep();
                } else {
                    BusinessException ex = (BusinessException) msg.obj;
                    switch (ex.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            delegate.showError(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]));
                            break;
                        default:
                            toast(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]), Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }

        });
    }

    private void submitChangeAccount() {
        // accountInfo holds the new account (read from the _NEW key in onAttach). The old account
        // comes from the plain key, and both are sent together.
        UniAccountUniversalInfo oldInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().changeAccount(oldInfo, accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!isAdded() || getActivity() == null){
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.user_account_info_change_account_success, 20000);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    BusinessException ex = (BusinessException) msg.obj;
                    switch (ex.errorCode) {
                        case 23020:
                        case 23022:
                            delegate.showError(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]));
                            break;
                        // Unlike 23020 and 23022, this code also opens the timeout dialog, whose
                        // confirm finishes the whole activity.
                        case 23021:
                            delegate.showError(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]));
                            showTimeoutDialog();
                            break;
                        default:
                            toast(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]), Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }

        });
    }

    private void submitExportAccount() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().exportAccountInfo(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!isAdded() || getActivity() == null){
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    toast(R.string.mobile_common_bec_operate_success, 20000);
                    getActivity().setResult(Activity.RESULT_OK);
                    // The export event is posted after the result is set and before finish, so
                    // subscribers hear of it while the activity still exists.
                    EventBus.getDefault().post(new BaseEvent("accountInfoExport"));
                    getActivity().finish();
                } else {
                    BusinessException ex = (BusinessException) msg.obj;
                    switch (ex.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            delegate.showError(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]));
                            break;
                        default:
                            toast(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]), Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }

        });
    }

    private void submitCancelAccount(){
        // The keyboard is closed before the progress dialog appears.
        DisplayUtil.closeInputMethod(getActivity());
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().requestAccountCode(accountInfo,new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!isAdded() || getActivity() == null){
                    return;
                }
                dismissProgressDialog();
                if(msg.what == 1){
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    // The account is only finished off when the user is neither an open-platform
                    // user nor has bound devices. Otherwise the progress dialog closes and the
                    // screen stays as it is. The "logout" post is a plain String, so subscribers
                    // must accept String.
                    if(!(info.isOpenPlatformUser()||info.isHasBindDev())){
                        toast(getActivity().getResources()
                                .getString(R.string.mobile_common_bec_operate_success), 20000);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        EventBus.getDefault().post("logout");
                    }

                } else {
                    BusinessException ex = (BusinessException) msg.obj;
                    switch (ex.errorCode) {
                        case 23020:
                        case 23021:
                        case 23022:
                            delegate.showError(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]));
                            break;
                        default:
                            // For cancellation, errors outside 23020–23022 open a dialog instead
                            // of a toast. Its confirm restarts the flow.
                            showCancelFailDialog();
                            break;
                    }
                }
            }

        });
    }

    /**
     * The dialog has only a confirm button. Confirm posts accountCancelFailAndRestart before
     * finishing the activity, so subscribers get the event whether or not this fragment survives.
     */
    private void showCancelFailDialog(){

        new LCAlertDialog.Builder(getActivity())
                .setTitle(getResources()
                        .getString(R.string.user_account_cancellation_check_failed))
                .setConfirmButton(R.string.mobile_common_confirm,new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean checked) {

                        EventBus.getDefault().post(new BaseEvent("accountCancelFailAndRestart"));
                        getActivity().finish();
                    }

                })
                .create().show(getActivity().getSupportFragmentManager(), null);
    }



    /**
     * Reached only from submitChangeAccount on error 23021. Confirm finishes the activity without
     * setting a result.
     */
    private void showTimeoutDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.common_alert_hint)
                .setMessage(R.string.user_verify_valid_code_operation_time_out)
                .setConfirmButton(R.string.common_button_confirm, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                        getActivity().finish();
                    }

                })
                .create().show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void resendValidCode() {
        // The app provider is notified before the request is sent and before the progress dialog
        // appears.
        ProviderManager.getAppProvider().onRequestValidCode();
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().sendValidCode(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!isAdded() || getActivity() == null){
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    // On success the old code is cleared, so the user types the newly sent one.
                    delegate.clearValidCode();
                } else {
                    BusinessException ex = (BusinessException) msg.obj;
                    // Error 2026 opens a dedicated dialog keyed by channel: "GetValidCodeToPhone"
                    // for phone, otherwise "GetValidCodeToEmail". All other errors are toasts.
                    if (ex.errorCode == 2026) {
                        UMLCAlertDialogUtil.showValidCodeErrorDialog(getActivity(), accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        toast(UniBusinessErrorTip.getErrorTip(ex, getActivity(), new int[0]), Toast.LENGTH_SHORT);
                    }
                }
            }

        });
    }

    /**
     * Called only after a successful verify. It builds step-1 arguments from the same channel with
     * the fixed value 5, carrying accountInfo with the server-issued code.
     */
    public void goToNextStep() {
        DisplayUtil.closeInputMethod(getActivity());
        Bundle data = new Bundle();
        int appendValue = 5;
        int typeAndValue = AccountFunctionSpec.add(channelType, appendValue);
        // Bit 30 is toggled only for the email channel when supportsNewFlow is false. The phone
        // channel and the new flow keep the packed value from add unchanged.
        if (accountType == UniAccountUniversalInfo.AccountType.Email && !supportsNewFlow) {
            typeAndValue = AccountFunctionSpec.toggleBit30(typeAndValue);
        }
        data.putInt("USER_VERIFICATION_TYPE", typeAndValue);
        data.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        Fragment verify = UserChangeStep1Fragment.newInstance();
        verify.setArguments(data);
        // hide plus add keeps this fragment alive under the new one so back returns to it.
        // commitAllowingStateLoss lets the commit go through even when it runs from an async
        // callback after state has been saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, verify)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCommonTitleClick(int i) {
        // Only title element 0 is handled. The other ids are ignored.
        switch (i) {
            case 0:
                DisplayUtil.closeInputMethod(getActivity());
                // If this screen sits above another back-stack entry, back pops one level.
                // Otherwise it is the first step left, and the activity is finished.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }

    }
}
