/*
 * First verification step for registering with a phone number. The username is digit-only and
 * capped at 11 characters, the country prefix tip and protocol row are shown, and the method
 * switch is hidden. Submit requires a username of at least 8 characters, a password of at least 8
 * and a ticked protocol box.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.R;

public class PhoneRegisterStep1Delegate extends UserVerificationStep1Delegate {
    private SimpleTextChangedListener inputWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable editable) {
            setSubmitEnabled(isUsernameLongEnough() && isPasswordLongEnough() && isProtocolAccepted());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void initViews() {
        setTitle(R.string.user_register_register_account);
        setCountryTipVisible(true);
        setChangeMethodVisible(false);
        setProtocolLayoutVisible(true);
        setUsernameHint(R.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_email);
        bindPhoneInput(inputWatcher);
        bindPasswordInput(inputWatcher);
        setSubmitEnabled(false);
    }

    /**
     * Recomputes submit after a protocol toggle, because toggling changes no text and so the
     * watcher would not run.
     */
    @Override
    public void toggleProtocol() {
        super.toggleProtocol();
        setSubmitEnabled(isUsernameLongEnough() && isPasswordLongEnough() && isProtocolAccepted());
    }

}
