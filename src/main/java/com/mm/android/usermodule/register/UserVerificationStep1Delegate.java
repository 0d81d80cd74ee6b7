/*
 * Base view for the first verification screen, shared by the four phone/email and register/reset
 * subclasses. onViewCreated looks up the widgets, sets the initial protocol state and then calls
 * the subclass's initViews, which binds input filters and a text watcher that calls
 * setSubmitEnabled. The protocol checkbox state is stored as a Boolean in the tag of protocolText,
 * and the focus callback recolors the divider lines below the two fields. getDelegateClass maps an
 * encoded type to the subclass that supplies the account type, the usage and the screen setup.
 */
package com.mm.android.usermodule.register;

import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.AppDelegate;
import com.mm.android.usermodule.utils.AccountFunctionSpec;

/**
 * Implements the ClearPasswordEditText focus callback so that both input fields report their focus
 * changes here.
 */
public abstract class UserVerificationStep1Delegate extends AppDelegate implements ClearPasswordEditText.IFocusChangeListener {
    /**
     * These fields are assigned only in onViewCreated, so every setter and bind method below
     * requires that method to have run first.
     */
    ClearPasswordEditText usernameField, passwordField;
    TextView submitButton;
    TextView countryTip;
    TextView changeMethodButton;
    TextView titleView;
    LinearLayout protocolLayout;
    TextView protocolText, protocolUrlText;
    ImageView protocolIcon;

    ImageView usernameIcon;
    /**
     * Divider lines under the username and password fields, recolored whenever focus changes.
     */
    private View usernameDivider, passwordDivider;

    /**
     * The change-type container and the phone and email options, whose selected state is exposed
     * through isPhoneSelected, isEmailSelected and their setters.
     */
    View changeTypeArea;
    View phoneOption, emailOption;

    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_1_fragment;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        usernameField = (ClearPasswordEditText) findView(R.id.account_username);
        passwordField = (ClearPasswordEditText) findView(R.id.account_password);
        submitButton = (TextView) findView(R.id.submit_button);
        countryTip = (TextView) findView(R.id.country_tip);
        changeMethodButton = (TextView) findView(R.id.change_method);
        titleView = (TextView) findView(R.id.title_name);
        protocolLayout = (LinearLayout) findView(R.id.protocol_layout);
        protocolText = (TextView) findView(R.id.protocol);
        protocolIcon = (ImageView) findView(R.id.protocol_iv);
        protocolUrlText = (TextView) findView(R.id.protocol_url);

        usernameIcon = (ImageView) findView(R.id.account_username_icon);
        usernameDivider = findView(R.id.reg_devide_line_below_username);
        passwordDivider = findView(R.id.reg_devide_line_below_passwd);

        changeTypeArea = findView(R.id.change_type_area);
        phoneOption = findView(R.id.change_type_phone);
        emailOption = findView(R.id.change_type_email);

        LogHelper.d("UserModule", "UserVerificationStep1Delegate.initWidget, begin....listener:" + this, null);
        usernameField.setOnFocusChangeEXListener(this);
        passwordField.setOnFocusChangeEXListener(this);

        // Stores the Boolean tag before initViews binds the watchers, because isProtocolChecked
        // unboxes that tag and would fail on a null tag once a watcher runs.
        updateProtocolIcon();

        // The subclass hook runs after every widget has been found, so it may use any setter or
        // bind method.
        initViews();

        String vendor = Build.MANUFACTURER;
        // The layout is adjusted only when the app provider asks for it and Build.MANUFACTURER
        // equals one specific vendor name in either all lower case or all upper case; other
        // casings skip the adjustment.
        if (ProviderManager.getAppProvider().isLayoutAdjustNeeded() &&
                ("huawei".equals(vendor) || "HUAWEI".equals(vendor))) {
            RelativeLayout tittleRoot = (RelativeLayout) findView(R.id.title_root);
            // These casts require the title root to sit in a LinearLayout and the show area to sit
            // in a RelativeLayout, otherwise a ClassCastException is thrown; sizes are converted
            // from dp, giving a 100 dp title bar and a 50 dp top margin.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tittleRoot.getLayoutParams();
            params.height = UIUtils.dip2px(getActivity(), 100f);
            tittleRoot.setLayoutParams(params);

            RelativeLayout showArea = (RelativeLayout) findView(R.id.show_area);
            RelativeLayout.LayoutParams paramsShowarea = (RelativeLayout.LayoutParams) showArea.getLayoutParams();
            paramsShowarea.topMargin = UIUtils.dip2px(getActivity(), 50f);
            showArea.setLayoutParams(paramsShowarea);
        }
    }

    /**
     * Joins the two parts and attaches one ClickableSpan to each: for parts "ab" and "cde", the
     * first span covers 0–2 and the second covers 2–5. LinkMovementMethod lets the spans receive
     * clicks, and the transparent highlight hides the press color.
     */
    public void setProtocolText(String firstPartProtocol, String seconteProtocol, ClickableSpan firstUrlSpan, ClickableSpan secondUrlSpan) {
        SpannableString spProtocl = new SpannableString(firstPartProtocol + seconteProtocol);
        spProtocl.setSpan(firstUrlSpan, 0, firstPartProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spProtocl.setSpan(secondUrlSpan, firstPartProtocol.length(), firstPartProtocol.length()
                + seconteProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolUrlText.setText(spProtocl);
        protocolUrlText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrlText.setHighlightColor(Color.TRANSPARENT);
    }

    public void setChangeTypeVisibility(int visibility) {
        changeTypeArea.setVisibility(visibility);
    }

    public boolean isPhoneSelected() {
        return phoneOption.isSelected();
    }

    public void setPhoneSelected(boolean value) {
        phoneOption.setSelected(value);
    }

    public boolean isEmailSelected() {
        return emailOption.isSelected();
    }

    public void setEmailSelected(boolean value) {
        emailOption.setSelected(value);
    }

    /**
     * 设置协议选项
     */
    private void updateProtocolIcon() {
        // For app type 1 the box starts unticked (icon n1, tag false); for any other type it
        // starts ticked (icon h, tag true).
        boolean rightName = ProviderManager.getAccountProvider().getAppType() == 1;
        if (rightName) {
            protocolIcon.setImageResource(R.drawable.me_softkey_choice_n1);
            protocolText.setTag(false);
        } else {
            protocolIcon.setImageResource(R.drawable.me_softkey_choice_h);
            protocolText.setTag(true);
        }
    }

    /**
     * Unboxes the tag, so it relies on updateProtocolIcon having stored a Boolean first.
     */
    public boolean isProtocolChecked() {
        return (Boolean) protocolText.getTag();
    }

    /**
     * Flips the state: a ticked box (true) gets the n1 icon and tag false, and an unticked one
     * gets the h icon and tag true. It does not touch the submit state; the register subclasses
     * override it to re-check submit.
     */
    public void toggleProtocol() {
        boolean protocolStatus = this.isProtocolChecked();
        int currentSelect = protocolStatus ? R.drawable.me_softkey_choice_n1 : R.drawable.me_softkey_choice_h;

        protocolIcon.setImageResource(currentSelect);
        protocolText.setTag(!protocolStatus);
    }

    public void setChangeMethodVisible(boolean visible) {
        changeMethodButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProtocolLayoutVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUsernameHint(int resourceId) {
        usernameField.setHint(resourceId);
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    public void setChangeMethodText(int resourceId) {
        changeMethodButton.setText(resourceId);
    }

    /**
     * A disabled button is drawn at half opacity and an enabled one at full opacity.
     */
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setAlpha(1);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * Trims leading and trailing whitespace, so the length and format checks see only the trimmed
     * text.
     */
    public String getUsername() {
        return usernameField.getText().toString().trim();
    }

    public String getPassword() {
        return passwordField.getText().toString().trim();
    }

    /**
     * Counts the characters of the trimmed text: "  1234567 " gives 7 and fails, while "12345678"
     * gives 8 and passes.
     */
    public boolean isUsernameLongEnough() {
        return getUsername().length() >= 8;
    }

    public boolean isUsernameEmail() {
        return StringHelper.isEmail(getUsername());
    }

    /**
     * With the 32-character cap set in bindPasswordInput, a passing password has 8 to 32
     * characters.
     */
    public boolean isPasswordLongEnough() {
        return getPassword().length() >= 8;
    }

    public boolean isProtocolAccepted() {
        return isProtocolChecked();
    }

    /**
     * Adds the watcher, then replaces any earlier input filters with a digit pattern and an
     * 11-character cap; together with the 8-character check, 8 to 11 digits enable submit.
     */
    public void bindPhoneInput(SimpleTextChangedListener inputWatcher) {
        usernameField.addTextChangedListener(inputWatcher);
        String inputFilter = "[^0-9]";
        usernameField.setFilters(new InputFilter[]{
                new WordInputFilter(inputFilter),
                new InputFilter.LengthFilter(11)
        });
        usernameField.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Unlike bindPhoneInput, this leaves the field's input type as it is.
     */
    public void bindEmailInput(SimpleTextChangedListener inputWatcher) {
        usernameField.addTextChangedListener(inputWatcher);
        // The negated class lists letters, digits, hyphen, underscore, @ and dot.
        String inputFilter = "[^a-zA-Z0-9\\-\\_\\@\\.]";

        // 实际编辑框最大位数为64
        usernameField.setFilters(new InputFilter[]{
                new WordInputFilter(inputFilter),
                new InputFilter.LengthFilter(64),
        });
    }

    public void bindPasswordInput(SimpleTextChangedListener inputWatcher) {
        passwordField.addTextChangedListener(inputWatcher);
        // A negated class of letters, digits and the listed punctuation, followed by * so that a
        // run of any other characters matches as one.
        String inputFilter = "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*";

        passwordField.setFilters(new InputFilter[]{
                new WordInputFilter(inputFilter),
                new InputFilter.LengthFilter(32)
        });

        passwordField.setNeedEye(true);
    }

    /**
     * Returns the prefix shown in the tip, not the code passed to setCountryCode: after
     * setCountryCode("TH") it returns "+66".
     */
    public String getCountryCode() {
        return countryTip.getText().toString().trim();
    }

    public void setCountryCode(String code) {
        // code must be non-null because equalsIgnoreCase is called on it; the comparison ignores
        // case, so "th" also gives "+66", and any code other than the four listed leaves the tip
        // text unchanged.
        if (code.equalsIgnoreCase("KH")) {
            countryTip.setText("+855");
        } else if (code.equalsIgnoreCase("TH")) {
            countryTip.setText("+66");
        } else if (code.equalsIgnoreCase("SA")) {
            countryTip.setText("+966");
        } else if (code.equalsIgnoreCase("VN")) {
            countryTip.setText("+84");
        }
    }

    @Override
    public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
        // Casts the view, so this listener must only be registered on ClearPasswordEditText
        // fields, as onViewCreated does.
        ClearPasswordEditText editText = (ClearPasswordEditText) view;

        LogHelper.d("UserModule", "UserVerificationStep1Delegate.onClearPasswordEditTextFocusChange, view:" + editText.getId() + ", hasFocus:" + hasFocus, null);

        int viewId = editText.getId();

        // The field gaining focus gets the main background color on its divider, and the other
        // divider gets the list-line color.
        if (hasFocus) {
            if (viewId == R.id.account_username) {
                passwordDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_all_list_line_bg));
                usernameDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
            } else if (viewId == R.id.account_password) {
                passwordDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
                usernameDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_all_list_line_bg));
            }
        } else {
            // On focus loss, each branch sets the same colors as focus gain does for that field,
            // so the highlight stays on the last focused field until the other field gains focus.
            if (viewId == R.id.account_password) {
                usernameDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_all_list_line_bg));
                passwordDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
            } else if (viewId == R.id.account_username) {
                usernameDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
                passwordDivider.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_all_list_line_bg));
            }
        }
    }

    /**
     * Together with getUsage, this identifies which flow the screen belongs to; each concrete
     * subclass returns constants.
     */
    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract UniAccountUniversalInfo.Usage getUsage();

    /**
     * Called once from onViewCreated, after the widgets and the protocol state are ready.
     */
    public abstract void initViews();

    /**
     * Splits type into high and low parts with AccountFunctionSpec; for example, high 1073741824
     * with low 1 returns EmailForgetStep1Delegate.
     */
    public static Class<? extends UserVerificationStep1Delegate> getDelegateClass(int type) {
        int high = AccountFunctionSpec.getHighBits(type);
        int low = AccountFunctionSpec.getLowBits(type);
        // high: 0 = phone, 0x40000000 = email; low: 0 = register, 1 = forget password
        if (high == 0) {
            if (low == 0) {
                return PhoneRegisterStep1Delegate.class;
            } else if (low == 1) {
                return PhoneForgetStep1Delegate.class;
            }
        } else if (high == 1073741824) {
            if (low == 0) {
                return EmailRegisterStep1Delegate.class;
            } else if (low == 1) {
                return EmailForgetStep1Delegate.class;
            }
        }
        // Any other combination, including unknown high or low values, falls back to the phone
        // registration screen.
        return PhoneRegisterStep1Delegate.class;
    }

}
