/*
 * Runs the first step of an account verification flow. setupViews reads the USER_VERIFICATION_TYPE
 * argument, splits it into high and low bits, and uses them to set the phone/email tabs, the title
 * and the country code; the delegate layout is chosen from the same flag. A submit click runs the
 * local password checks first. submitVerification then builds a UniAccountUniversalInfo and asks
 * the user provider for a verification code. On success goToStep2 hides this fragment and adds the
 * step-2 fragment with the same type and country arguments. Switching method swaps in a fresh
 * instance whose type has gone through AccountFunctionSpec.toggleBit30. The arguments bundle is
 * the shared state between these steps.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.mm.android.usermodule.widget.UMLCAlertDialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserVerificationStep1Fragment extends FragmentPresenter<UserVerificationStep1Delegate> implements View.OnClickListener {

    /**
     * Returns a bare instance. Callers must set an arguments bundle before the fragment is shown,
     * because getDelegateClass and setupViews read USER_VERIFICATION_TYPE from it.
     */
    public static Fragment newInstance() {
        return new UserVerificationStep1Fragment();
    }

    @Override
    public Class<? extends UserVerificationStep1Delegate> getDelegateClass() {
        // A missing key reads as 0. The choice of delegate layout is then made by
        // UserVerificationStep1Delegate from this combined flag.
        int accountFunc = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        return UserVerificationStep1Delegate.getDelegateClass(accountFunc);
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        // One listener serves all seven ids and onClick dispatches on the view id, so any id added
        // here needs a matching branch there.
        delegate.setOnClickListeners(this, R.id.submit_button, R.id.protocol_iv, R.id.change_method, R.id.title_back, R.id.back_to_login,
            R.id.change_type_phone,R.id.change_type_email);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        String country = ProviderManager.getAccountCustomProvider().getCountry(getActivity());
        // The two leading spaces are part of the link text handed to the delegate. For country CA
        // or US, the terms string replaces the service policy string.
        String userAgreementstr = "  "+getResources().getString(R.string.user_register_service_policy);
        if(country.equals("CA")||country.equals("US")){
            userAgreementstr = "  "+getResources().getString(R.string.terms_Conditions);
        }
        String privacyPolicyStr = "  "+getResources().getString(R.string.user_register_privacy_policy);
        // Both spans draw without underline in the main theme color. The first opens the user
        // policy and the second opens the privacy policy, both through the account provider.
        delegate.setProtocolText(userAgreementstr, privacyPolicyStr, new ClickableSpan() {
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
        }, new ClickableSpan() {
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
        
        // A preset account, when one is passed in, prefills the username field.
        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString("USER_VERIFICATION_ACCOUNT"))) {
                delegate.setUsername(getArguments().getString("USER_VERIFICATION_ACCOUNT"));
            }
        }

        // The high bits pick the phone tab (0) or the email tab (any other value). In
        // UserVerificationStep2Delegate.getDelegateClass, low bits 0 map to the Register delegates
        // and low bits 1 map to the Forget delegates.
        int accountFunc = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        int af1 = AccountFunctionSpec.getHighBits(accountFunc);
        int af2 = AccountFunctionSpec.getLowBits(accountFunc);

        LogHelper.d("blue","UserVerificationStep1Fragment accountFunc = " + af2, null);
        LogHelper.d("blue","UserVerificationStep1Fragment country = " + country, null);

        // The phone/email tabs replace the title only when the low bits are 0 and the country
        // supports phone. For example, type 0 selects the phone tab and fills in the country code,
        // while a type with nonzero high bits selects email and clears the code.
        if(af2==0&& CountryHelper.supportPhone(country)){
            delegate.setChangeTypeVisibility(View.VISIBLE);
            delegate.setTitleVisibility(View.GONE);
            // The guard keeps substring(1) from throwing on a null, empty or single-character
            // code. The block only logs.
            if(delegate.getCountryCode()!=null&&!delegate.getCountryCode().equals("")&&delegate.getCountryCode().length()>1){
                LogHelper.d("blue","UserVerificationStep1Fragment code = " + delegate.getCountryCode()+", subcode = "+delegate.getCountryCode().substring(1), null);
            }
            if(af1==0){
                delegate.setPhoneSelected(true);
                delegate.setEmailSelected(false);
                delegate.setCountryCode(country);
            }else{
                delegate.setPhoneSelected(false);
                delegate.setEmailSelected(true);
                delegate.setCountryCode("");
            }
        }else{
            delegate.setChangeTypeVisibility(View.GONE);
            delegate.setTitleVisibility(View.VISIBLE);
            delegate.setCountryCode("");
        }

    }

    /**
     * Returns false and shows a toast on the first rule broken, checked in this order: a forbidden
     * character (space, single quote, double quote, semicolon, colon, ampersand, or a match in
     * containsRestrictedChars), then length below 8, then every character in one class. For
     * example, "abcdefgh" counts 8 lowercase out of length 8 and is rejected as too simple, while
     * "abcdefg1" (7 lowercase, 1 digit) passes.
     */
    public boolean checkPassword() {
        String password = delegate.getPassword();
        String pass = delegate.getPassword();

        char ch;
        int lowercaseCount = 0;
        int capitalizeCount = 0;
        int digitalCount = 0;
        int length = password.length();
        for (int i = 0; i < length; i++) {
            ch = password.charAt(i);
            // Each character goes into at most one counter, with digits tested first, then
            // lowercase, then uppercase.
            if (Character.isDigit(ch)) {
                digitalCount += 1;
            } else if (Character.isLowerCase(ch)) {
                lowercaseCount += 1;
            } else if (Character.isUpperCase(ch)) {
                capitalizeCount += 1;
            }
        }
        // Anything that is not a digit or a lowercase or uppercase letter counts as a symbol. A
        // password made only of symbols therefore also fails the single-class check.
        int symbolCount = length - lowercaseCount - capitalizeCount - digitalCount;

        if (!password.equals(pass)) {
            return false;
        } else if (password.contains(" ") || password.contains("'") || password.contains("\"") || password.contains(";") || password.contains(":")
            || password.contains("&") || containsRestrictedChars(password)) {
            toast(R.string.device_password_rule, Toast.LENGTH_SHORT);
            return false;
        } else if (password.length() < 8) {
            toast(R.string.common_password_inconformity_rules, Toast.LENGTH_SHORT);
            return false;
        } else if (length == lowercaseCount || length == capitalizeCount || length == digitalCount || length == symbolCount) {
            toast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Compiles the fixed character class on every call and returns true as soon as find() locates
     * one matching character anywhere in the password. An empty password returns false.
     */
    public boolean containsRestrictedChars(String password) throws PatternSyntaxException {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]");
        Matcher m = p.matcher(password);
        return m.find();
    }
    
    @Override
    public void onClick(View v) {
        LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, begin...", null);
        int id = v.getId();
        if(id == R.id.submit_button) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->submit_button", null);
            // Submission proceeds only after these local checks pass. submitVerification then
            // applies StringHelper.checkPassword as a second gate.
            if (checkPassword()) {
                submitVerification();
            }
        } else if(id == R.id.protocol_iv) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->protocol_iv", null);
            delegate.toggleProtocol();
        } else if(id == R.id.change_method) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->change_method", null);
            changeVerificationMethod();
        } else if(id == R.id.title_back) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->title_back", null);
            goBack();
        } else if(id == R.id.back_to_login) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->back_to_login", null);
            navigateToLogin();
        } else if(id == R.id.change_type_phone){
            // Tapping the tab that is already selected does nothing. Otherwise the selection flips
            // and changeVerificationMethod replaces this fragment.
            if(!delegate.isPhoneSelected()) {
                delegate.setPhoneSelected(true);
                delegate.setEmailSelected(false);
                changeVerificationMethod();
            }
        } else if(id == R.id.change_type_email){
            if(!delegate.isEmailSelected()) {
                delegate.setPhoneSelected(false);
                delegate.setEmailSelected(true);
                changeVerificationMethod();
            }
        }
    }
    
    private void navigateToLogin() {
        // greenChannel skips ARouter interceptors for this route. The current activity is finished
        // so the login screen does not sit above this flow.
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                .greenChannel().navigation(getActivity().getApplicationContext());
        getActivity().finish();
    }
    
    private void goBack() {
        // With more than one back stack entry, popping returns to the previous entry. With one or
        // none, the host activity is finished instead.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    private void submitVerification() {
        // Hides the keyboard before any toast or progress dialog appears.
        DisplayUtil.closeInputMethod(getActivity());

        if (!StringHelper.checkPassword(delegate.getPassword())) {
            toast(R.string.common_password_inconformity_rules, Toast.LENGTH_SHORT);
            return;
        }

        // The request carries both the raw password and the form produced by
        // StringUtils.getAccountPasswd. Account type and usage start from the current delegate.
        final UniAccountUniversalInfo accountInfo = new UniAccountUniversalInfo();
        accountInfo.setAccountType(delegate.getAccountType());
        accountInfo.setUsage(delegate.getUsage());
        accountInfo.setAccount(delegate.getUsername());
        accountInfo.setOriginalPassword(delegate.getPassword());
        String truepwd = StringUtils.getAccountPasswd(delegate.getPassword());
        accountInfo.setPassword(truepwd);
        // The area code comes from the app-level country code, not the one read in setupViews. A
        // phone-like username in a phone-capable country gets that country's number and forces
        // account type Phone. Every other case sends an empty area code.
        String countryCode = ProviderManager.getAppProvider().getCountryCode(mContext);
        if(CountryHelper.supportPhone(countryCode)){
            if (StringHelper.isPhone(delegate.getUsername())) {
                accountInfo.setAreaCode(CountryHelper.getCountryNum(countryCode));
                accountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
            }else{
                accountInfo.setAreaCode("");
            }
        }else{
            accountInfo.setAreaCode("");
        }
        // The dialog stays up until one of the handler branches dismisses it, including across the
        // single retry below.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().getValidCode(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after the fragment is detached are dropped, so no view or
                // dialog call reaches a detached fragment.
                if (isAdded() && getActivity() != null) {
                    // A what of 1 is success. Any other value is expected to carry a
                    // BusinessException in obj, which is cast without a type check.
                    if (msg.what == 1) {
                        dismissProgressDialog();
                        goToStep2(accountInfo);
                    } else {
                        BusinessException exception = (BusinessException) msg.obj;
                        // Error 2026 shows a tip dialog instead of a toast. The dialog is keyed by
                        // the delegate's account type, not by the type stored in accountInfo.
                        if(exception.errorCode == 2026) {
                            dismissProgressDialog();
                            String handleType = "";
                            if(delegate.getAccountType()== UniAccountUniversalInfo.AccountType.Phone){
                                handleType = "GetValidCodeToPhone";
                            }else{
                                handleType = "GetValidCodeToEmail";
                            }
                            UMLCAlertDialogUtil.showTipDialog(getActivity(),handleType);
                        } else if ((AccountFunctionSpec.add(1073741824, 1) == getArguments().getInt("USER_VERIFICATION_TYPE", 0))
                                && ProviderManager.getDMSSLocalDataProvider().isServerVersionFallbackEnabled()
                                && ProviderManager.getAppProvider().getServerVersion() == 101
                                && exception.errorCode == 23027) {
                            // Switch the server version from 101 to 100 and request the code again
                            ProviderManager.getAppProvider().setServerVersion(100);
                            // The fallback needs all four conditions: the type equals
                            // AccountFunctionSpec.add(1073741824, 1), the fallback flag is on, the
                            // server version is 101, and the error is 23027. Before retrying, an
                            // event carrying the server address and app version name is reported.
                            ProviderManager.getSaasService().reportEvent(ProviderManager.getAppProvider().getServerAddress(),
                                "phone",
                                "",
                                "",
                                "",
                                UIUtils.getAppVersionName(getContext()),
                                1);
                            // Retries once with the same accountInfo. This handler has no further
                            // fallback. On failure it shows either the 2026 tip dialog or the
                            // generic error toast.
                            ProviderManager.getUserProvider().getValidCode(accountInfo, new LCBusinessHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    if (isAdded() && getActivity() != null) {
                                        dismissProgressDialog();
                                        if (msg.what == 1) {
                                            dismissProgressDialog();
                                            goToStep2(accountInfo);
                                        } else {
                                            BusinessException subException = (BusinessException)msg.obj;
                                            if(subException.errorCode == 2026) {
                                                dismissProgressDialog();
                                                String handleType = "";
                                                if(delegate.getAccountType()== UniAccountUniversalInfo.AccountType.Phone){
                                                    handleType = "GetValidCodeToPhone";
                                                }else{
                                                    handleType = "GetValidCodeToEmail";
                                                }
                                                UMLCAlertDialogUtil.showTipDialog(getActivity(),handleType);
                                            } else {
                                                toast(UniBusinessErrorTip.getErrorTip(subException, 
                                                        getActivity(), new int[0]), Toast.LENGTH_SHORT);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            // All remaining errors become a toast, with the text chosen by
                            // UniBusinessErrorTip.
                            dismissProgressDialog();
                            toast(UniBusinessErrorTip.getErrorTip(exception, 
                                    getActivity(), new int[0]), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
        
    }
    
    /**
     * Hides this fragment rather than replacing it, and adds step 2 to the back stack, so pressing
     * back shows step 1 again with its fields as they were. commitAllowingStateLoss lets the
     * callback commit even after state has been saved.
     */
    public void goToStep2(UniAccountUniversalInfo accountInfo) {
        Fragment fragment = UserVerificationStep2Fragment.newInstance();
        // The type and country list are copied unchanged, so step 2 picks its delegate from the
        // same flag that chose this one.
        int accountFunc = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        String countries = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", accountFunc);
        // The account info is passed as a Serializable, including the area code and both password
        // forms set in submitVerification.
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countries);
        fragment.setArguments(bundle);
        
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.user_module_slide_in_right, 
                        R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in, 
                        R.anim.user_module_slide_right_back_out)
                .hide(UserVerificationStep1Fragment.this)
                .add(R.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces this fragment, without adding a back stack entry, with a new step-1 instance whose
     * type is the current one passed through toggleBit30. The country list is carried over, but
     * the prefilled account argument is not.
     */
    public void changeVerificationMethod() {
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        int accountFunc = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        
        Bundle bundle = new Bundle();
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS",
                getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", ""));
        bundle.putInt("USER_VERIFICATION_TYPE", AccountFunctionSpec.toggleBit30(accountFunc));
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.comment, fragment).commitAllowingStateLoss();
    }
}
