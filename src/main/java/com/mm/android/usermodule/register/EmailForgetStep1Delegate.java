/*
 * Configures the first verification screen for resetting a password by email. It reports the Email
 * account type and ResetPassword usage, sets the title, hint and visibility of the optional rows,
 * and wires a watcher that re-checks the inputs on every edit. The username may hold either a
 * phone number or an email, so the watcher picks its rule from the text itself.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;

public class EmailForgetStep1Delegate extends UserVerificationStep1Delegate {
    private SimpleTextChangedListener inputWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable editable) {
            // A phone-like username needs at least 8 characters and any other username must pass
            // the email check; in both cases the password needs at least 8 characters.
            if (StringHelper.isPhone(getUsername())) {
                setSubmitEnabled(isUsernameLongEnough() && isPasswordLongEnough());
            } else {
                setSubmitEnabled(isUsernameEmail() && isPasswordLongEnough());
            }
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void initViews() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(false);
        // The switch to phone recovery is hidden only when the app type is 1.
        setChangeMethodVisible(!(ProviderManager.getAccountProvider().getAppType() == 1));
        setProtocolLayoutVisible(false);
        // The hint depends on whether CountryHelper reports phone support for the country returned
        // by the country provider.
        if (CountryHelper.supportPhone(ProviderManager.getCountryProvider().getCountry(getActivity()))) {
            setUsernameHint(R.string.please_input_email_or_phone);
        } else {
            setUsernameHint(R.string.user_pwd_login_please_input_phone_or_email);
        }
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        bindEmailInput(inputWatcher);
        bindPasswordInput(inputWatcher);
        // Submit starts disabled and is enabled by the watcher once the input is valid.
        setSubmitEnabled(false);
    }

}
