/*
 * Runs the first step of binding, changing or exporting an account. onAttach reads a packed
 * verification type from the fragment arguments and turns it into phone or email mode plus a usage
 * number. initView then builds the screen through the delegate and keeps submit enabled only while
 * the input passes its check and, when the protocol row is shown, the protocol is ticked.
 * Submitting asks the user provider for a verification code, and on success pushes
 * UserChangeStep2Fragment with a copy of the arguments plus the new account info. onAttach must
 * run before initView and submitAccount, because both read the two fields it sets.
 */
package com.mm.android.usermodule.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo.AccountType;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.mm.android.usermodule.widget.UMLCAlertDialogUtil;

public class UserChangeStep1Fragment extends FragmentPresenter<UserChangeStep1Delegate> implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {
    /**
     * Set once in onAttach: Phone when the high part of the verification type is 0, Email for any
     * other value.
     */
    private AccountType accountType;
    /**
     * Low part of the verification type; it picks the title, protocol visibility, the Usage sent
     * with the code request and the bundle key used for step 2.
     */
    private int          usageType;

    public static Fragment newInstance() {
        return new UserChangeStep1Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments must already be set when the fragment attaches, because getInt is called on
        // them directly; a missing key gives 0, which decodes to phone mode.
        int verifyType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        int highData = AccountFunctionSpec.getHighBits(verifyType);
        int lowData = AccountFunctionSpec.getLowBits(verifyType);

        if (highData == 0) {
            this.accountType = AccountType.Phone;
        } else {
            this.accountType = AccountType.Email;
        }

        this.usageType = lowData;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        delegate.setOnClickListeners(this, R.id.submit_button, R.id.protocol_iv);
        delegate.setTitleClickListener(this);
    }

    @Override
    protected void initView() {
        // Submit starts disabled because it only becomes enabled through the input watchers or the
        // protocol toggle.
        delegate.setSubmitEnabled(false);
        // the protocol row is only shown for usage types 2 and 3
        delegate.setProtocolVisible(usageType == 3
                    || usageType == 2);

        if (accountType == AccountType.Phone) {
            initPhoneMode();
        } else {
            initEmailMode();
        }

        // 5: change account, 7: export account info
        if (usageType == 5) {
            delegate.setTitleCenter(R.string.user_account_info_change_account);
            delegate.setProtocolVisible(false);
        } else if (usageType == 7) {
            delegate.setTitleCenter(R.string.user_account_apply_export);
            delegate.setSubmitText(R.string.common_button_next_step);
        }

        // Both policy links get the same span styling: the underline is removed and the main
        // colour is used, and each link opens its own page through the account provider.
        delegate.setProtocolText(getResources().getString(R.string.user_register_service_policy),
              getResources().getString(R.string.user_register_privacy_policy),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderManager.getAccountCustomProvider().goUserPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderManager.getAccountCustomProvider().goPrivacyPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.color_common_default_main_bg));
                    }
                });
    }

    /**
     * The phone watcher re-checks on every text change, so submit is enabled exactly when
     * isPhoneValid holds and, if the protocol row is visible, the box is ticked.
     */
    private void initPhoneMode() {
        delegate.setTitleCenter(R.string.user_account_info_bind_phone_number);
        delegate.setCountryTipVisible(true);
        delegate.setUsernameHint(R.string.user_register_or_forget_pwd_please_input_phone);
        delegate.addPhoneInputWatcher(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean enabled = isPhoneValid();
                if (delegate.isProtocolVisible()) {
                    enabled =  enabled && isProtocolChecked();
                }
                delegate.setSubmitEnabled(enabled);
            }
        });
    }

    private void initEmailMode() {
        delegate.setTitleCenter(R.string.user_account_info_bind_email_address);
        delegate.setCountryTipVisible(false);
        delegate.setUsernameHint(R.string.user_register_or_forget_pwd_please_input_email);
        delegate.addAccountInputWatcher(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean enabled = isEmailValid();
                if (delegate.isProtocolVisible()) {
                    enabled = enabled && isProtocolChecked();
                }
                delegate.setSubmitEnabled(enabled);
            }
        });
    }

    /**
     * Reads the current username from the delegate on each call, so the result always reflects the
     * live input.
     */
    public boolean isEmailValid() {
        String account = delegate.getUsername();
        return StringHelper.isEmail(account);
    }

    /**
     * Only the length is checked: "1380013800" (10 characters) fails and any text of 11 or more
     * characters passes, digits or not.
     */
    public boolean isPhoneValid() {
        String account = delegate.getUsername();
        return account.length() >= 11;
    }

    public boolean isProtocolChecked() {
        return delegate.isProtocolChecked();
    }

    @Override
    protected Class<UserChangeStep1Delegate> getDelegateClass() {
        return UserChangeStep1Delegate.class;
    }

    /**
     * Index 0 is handled as the back action: the keyboard is closed first, then a stacked step is
     * popped, or the activity is finished when one entry or none remains.
     */
    @Override
    public void onCommonTitleClick(int index) {
        if (index == 0) {
            DisplayUtil.closeInputMethod(getActivity());
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            submitAccount();
        } else if (id == R.id.protocol_iv) {
            delegate.toggleProtocol();
            boolean enabled = false;
            if (accountType == AccountType.Phone) {
                enabled = isPhoneValid();
                if (delegate.isProtocolVisible()) {
                    enabled = enabled && isProtocolChecked();
                }
                delegate.setSubmitEnabled(enabled);
            } else {
                enabled = isEmailValid();
                if (delegate.isProtocolVisible()) {
                    enabled = enabled && isProtocolChecked();
                }
                delegate.setSubmitEnabled(enabled);
            }
        }
    }

    /**
     * Only a change-account request (usage 5) is compared with the current account stored under
     * USER_VERIFICATION_PARAMETER. A match shows a toast and returns true so submitAccount stops
     * before any network call; when the arguments are null, the check is skipped.
     */
    private boolean checkSameAccount() {
        if (usageType == 5) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                return false;
            }

            UniAccountUniversalInfo accountInfo = (UniAccountUniversalInfo) arguments.getSerializable(
                    "USER_VERIFICATION_PARAMETER");
            if (accountInfo.getAccount().equals(delegate.getUsername())) {
                if (accountType == AccountType.Phone) {
                    toast(R.string.user_account_info_the_same_phone_number, Toast.LENGTH_SHORT);
                } else if (accountType == AccountType.Email) {
                    toast(R.string.user_account_info_the_same_email_address, Toast.LENGTH_SHORT);
                }
                return true;
            }
        }

        return false;
    }

    public void submitAccount() {
        if (checkSameAccount()) {
            return;
        }

        final UniAccountUniversalInfo accountInfo = new UniAccountUniversalInfo();
        accountInfo.setAccountType(accountType);
        // BindAccount is the default for every usage other than 5 and 7, including 2 and 3.
        UniAccountUniversalInfo.Usage usage = UniAccountUniversalInfo.Usage.BindAccount;

        if (usageType == 5) {
            usage = UniAccountUniversalInfo.Usage.ChangeAccount;
        } else if (usageType == 7) {
            usage = UniAccountUniversalInfo.Usage.ExportAccountInfo;
        }

        accountInfo.setUsage(usage);
        accountInfo.setAccount(delegate.getUsername());

        // The progress dialog is dismissed only in the callback, after the fragment is checked to
        // still be attached.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().getValidCode(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The result can arrive after the fragment is detached; returning early avoids
                // touching the activity or the dialog at that point.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();

                if (msg.what == 1) {
                    navigateToStep2(accountInfo);
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    // Error code 2026 opens an alert dialog keyed by the account type string
                    // instead of a toast; every other error goes through UniBusinessErrorTip.
                    if (exception.errorCode == 2026) {
                        String generateUrlType = accountType == AccountType.Phone ?
                                "GetValidCodeToPhone" :
                                "GetValidCodeToEmail";
                        UMLCAlertDialogUtil.showAlertDialog(getActivity(),
                                generateUrlType);
                    } else {
                        toast(UniBusinessErrorTip.getErrorTip(exception, getActivity(), new int[0]), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Builds the step 2 arguments, then hides this fragment and adds step 2 onto the back stack,
     * so a pop from step 2 shows this screen again.
     */
    private void navigateToStep2(UniAccountUniversalInfo accountInfo) {
        DisplayUtil.closeInputMethod(getActivity());

        // The Bundle copy constructor copies the original entries, so step 2 receives the
        // verification type and any earlier account info as well.
        Bundle data = new Bundle(getArguments());
        // For a change (usage 5) the new account goes under the _NEW key, so the current account
        // stored under USER_VERIFICATION_PARAMETER stays available to step 2.
        if (usageType == 5) {
            data.putSerializable("USER_VERIFICATION_PARAMETER_NEW", accountInfo);
        } else {
            data.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        }
        Fragment fragment = UserChangeStep2Fragment.newInstance();
        fragment.setArguments(data);
        // commitAllowingStateLoss lets the transaction commit even if it arrives from the
        // asynchronous callback after the fragment's state has been saved.
        getFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.user_module_slide_in_right,
                        R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in,
                        R.anim.user_module_slide_right_back_out)
                .hide(this).
                add(R.id.comment,
                        fragment).addToBackStack(null).
                commitAllowingStateLoss();
    }
}
