/*
 * First verification step for registering with an email. The username field takes email characters
 * and the protocol row is shown. Submit is enabled only when the username is an email, the
 * password has at least 8 characters and the protocol box is ticked.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.R;

public class EmailRegisterStep1Delegate extends UserVerificationStep1Delegate {
    private SimpleTextChangedListener inputWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable editable) {
            setSubmitEnabled(isUsernameEmail() && isPasswordLongEnough() && isProtocolAccepted());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void initViews() {
        setTitle(R.string.user_register_register_account);
        setCountryTipVisible(false);
        // Switching method is hidden during registration; the change-method text is still set, but
        // it is not shown.
        setChangeMethodVisible(false);
        setProtocolLayoutVisible(true);
        setUsernameHint(R.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        bindEmailInput(inputWatcher);
        bindPasswordInput(inputWatcher);
        setSubmitEnabled(false);
    }

    /**
     * Toggling the protocol edits no text field, so the watcher never fires; submit state is
     * therefore recomputed here after the base class flips the flag.
     */
    @Override
    public void toggleProtocol() {
        super.toggleProtocol();
        setSubmitEnabled(isUsernameEmail() && isPasswordLongEnough() && isProtocolAccepted());
    }
}
