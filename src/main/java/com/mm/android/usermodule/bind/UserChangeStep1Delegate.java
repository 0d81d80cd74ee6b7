/*
 * View layer for the first step of the user-change flow. onViewCreated binds the views and sets
 * the initial protocol state, and the public setters let a host set the title, hint, submit text
 * and protocol text. The protocol agreement's checked state lives as a Boolean in protocolText's
 * tag, and the check icon follows it: me_softkey_choice_h while checked, me_softkey_choice_n while
 * not. The username field is set up for phone numbers or for account names by calling one of the
 * two watcher methods.
 */
package com.mm.android.usermodule.bind;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.AppDelegate;

public class UserChangeStep1Delegate extends AppDelegate {

    private CommonTitle titleBar;
    private ImageView accountIcon;
    private TextView countryTip;
    private ClearEditText usernameInput;
    private TextView submitButton;
    private LinearLayout protocolLayout;
    private TextView protocolText;
    private ImageView protocolCheck;
    private TextView protocolUrl;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_1_fragment;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        titleBar = getView(R.id.common_title);
        accountIcon = getView(R.id.account_username_icon);
        countryTip = getView(R.id.country_tip);
        usernameInput = getView(R.id.account_username);
        submitButton = getView(R.id.submit_button);
        protocolLayout = getView(R.id.protocol_layout);
        protocolText = getView(R.id.protocol);
        protocolCheck = getView(R.id.protocol_iv);
        protocolUrl = getView(R.id.protocol_url);

        // This must run before isProtocolChecked or toggleProtocol, which both unbox the tag it
        // sets.
        updateProtocolCheck();
        titleBar.initView(R.drawable.user_module_title_back, 0, 0);
    }

    public void setProtocolText(final String tip, final String url, ClickableSpan clickableTip, ClickableSpan clickableUrl) {
        // Tip and url are joined into one string, and each non-empty part gets its own span.
        // Example: tip "Agree " (6 characters) and url "Terms" (5) give a tip span over 0–6 and a
        // url span over 6–11.
        SpannableString ss = new SpannableString(tip + url);
        if (!TextUtils.isEmpty(tip)) {
            ss.setSpan(clickableTip, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(url)) {
            ss.setSpan(clickableUrl, tip.length(), tip.length() + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolUrl.setText(ss);
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the press colour.
        protocolUrl.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrl.setHighlightColor(Color.TRANSPARENT);
    }

    private void updateProtocolCheck() {
        // App type 1 starts unchecked; every other app type starts checked.
        boolean isChecked = ProviderManager.getAppProvider().getAppType() == 1;
        if (isChecked) {
            protocolCheck.setImageResource(R.drawable.me_softkey_choice_n);
            protocolText.setTag(false);
        } else {
            protocolCheck.setImageResource(R.drawable.me_softkey_choice_h);
            protocolText.setTag(true);
        }
    }

    public boolean isProtocolChecked() {
        return (boolean) protocolText.getTag();
    }

    public void toggleProtocol() {

        // Flips the tag and shows the icon for the new state; from checked (true) it sets choice_n
        // and stores false.
        boolean isChecked = isProtocolChecked();
        int iconResource = isChecked ? R.drawable.me_softkey_choice_n : R.drawable.me_softkey_choice_h;
        protocolCheck.setImageResource(iconResource);
        protocolText.setTag(!isChecked);
    }

    public void setProtocolVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isProtocolVisible() {
        return protocolLayout.getVisibility() == View.VISIBLE;
    }

    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUsernameHint(int textId) {
        usernameInput.setHint(textId);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }

    public void setTitleCenter(int stringId) {
        titleBar.setTitleCenter(stringId);
    }

    public String getUsername() {
        return usernameInput.getText().toString().trim();
    }

    // 添加手机号输入框监听类
    public void addPhoneInputWatcher(SimpleTextChangedListener textChangedListener) {
        // setFilters replaces any earlier filters while added watchers accumulate, so whichever
        // setup method runs last decides the filters. Here the pattern matches anything other than
        // a digit, input is capped at 11 characters and the phone keyboard is used.
        usernameInput.addTextChangedListener(textChangedListener);
        usernameInput.setFilters(new InputFilter[]{new WordInputFilter("[^0-9]"), new InputFilter.LengthFilter(11)});
        usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    // 添加账号输入框监听类
    public void addAccountInputWatcher(SimpleTextChangedListener textChangedListener) {
        usernameInput.addTextChangedListener(textChangedListener);
        // The pattern matches characters other than letters, digits, '-', '_', '@' and '.', and
        // length is capped at 64. The input type is left as it was.
        usernameInput.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)});
    }

    public void setSubmitText(int strId) {
        // The string is resolved through the host activity's base context.
        submitButton.setText(getActivity().getBaseContext().getString(strId));
    }
}
