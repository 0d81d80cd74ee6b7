/*
 * First verification step for resetting a password by phone. It shows the country prefix tip and
 * the switch to email recovery, hides the protocol row and limits the username to digits. Submit
 * turns on once the username and the password each have at least 8 characters; with the
 * 11-character cap, that means 8 to 11 digits.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.R;

public class PhoneForgetStep1Delegate extends UserVerificationStep1Delegate {
    private SimpleTextChangedListener inputWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable editable) {
            setSubmitEnabled(isUsernameLongEnough() && isPasswordLongEnough());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void initViews() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(true);
        setChangeMethodVisible(true);
        setProtocolLayoutVisible(false);
        setUsernameHint(R.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_email);
        bindPhoneInput(inputWatcher);
        bindPasswordInput(inputWatcher);
        setSubmitEnabled(false);
    }
}
