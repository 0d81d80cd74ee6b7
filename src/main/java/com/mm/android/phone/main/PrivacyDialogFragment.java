/*
 * Shows a privacy consent dialog that the user cannot cancel, with tappable policy links in its
 * text, and lets the user continue only after ticking the agreement box. initView binds the views
 * and makes this fragment their click listener. initData relies on those views: it disables the
 * next button and builds the three linked texts. Each text builder chooses its strings and link
 * targets by whether the local data provider reports an EasyViewer Plus or Lite build. Tapping
 * next records consent and dismisses the dialog, and onDismiss tells the listener, if one is held,
 * before the base class runs.
 */
package com.mm.android.phone.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Locale;

public class PrivacyDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {
    /**
     * tip1View is bound to the tips2 id from the device module's R class, not to a tips1 id.
     */
    private TextView tip1View, tip4View, privacyCheckText, nextButton;
    private ImageView privacyCheckBox;
    private OnDialogFragmentDismissListener dismissListener;


    @Override
    protected void initPresenter() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows. With setCancelable(false), back presses and outside taps do not close the dialog,
        // which leaves the next button as the user's way out.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
        return inflater.inflate(R.layout.privacy_dialog_layout, container, false);
    }

    @Override
    protected void initView(View rootView) {
        tip1View = rootView.findViewById(com.mm.android.devicemodule.R.id.tips2);
        tip4View = rootView.findViewById(R.id.tips4);
        privacyCheckText = rootView.findViewById(R.id.privacy_check_text);
        nextButton = rootView.findViewById(R.id.privacy_next);
        nextButton.setOnClickListener(this);
        privacyCheckBox = rootView.findViewById(R.id.privacy_check);
        privacyCheckBox.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The button starts in the disabled, half-faded state that onClick also uses for an
        // unticked box, so the two stay in step from the first frame.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5f);
        initTip1Text();
        initTip4Text();
        initAgreementText();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional and may be null. It is called before super.onDismiss so the
        // callback runs while the fragment is still attached.
        if (dismissListener != null){
            dismissListener.onDialogDismissed();
        }
        super.onDismiss(dialog);
    }

    /**
     * In the default build the hint is split just after the license phrase. The first piece, up to
     * and including that phrase, links to the user policy. The rest is searched again for the
     * privacy phrase, which calls openPrivacyPolicy. Both pieces are appended after any text the
     * layout already gives tip1View.
     */
    private void initTip1Text() {
        if (!ProviderManager.getDMSSLocalDataProvider().isEasyViewerPlus() && !ProviderManager.getDMSSLocalDataProvider().isEasyViewerLite()) {
            String tip1String = getString(com.mm.logic.R.string.new_privacy_handy_hint_content);
            String licenseString = getString(com.mm.logic.R.string.new_privacy_software_permission_policy);
            String privacyString = getString(com.mm.logic.R.string.new_privacy_policy);
            int startIndex = tip1String.indexOf(licenseString);
            int endIndex = startIndex + licenseString.length();
            LogHelper.d("blue", "initTip1Text startIndex = " + startIndex, null);
            LogHelper.d("blue", "initTip1Text endIndex = " + endIndex, null);
            // This relies on the license phrase occurring in the hint. For example, with "Read
            // License and Privacy" and "License", startIndex is 5 and endIndex is 12, so this
            // piece is "Read License".
            SpannableString licenseSpan = new SpannableString(tip1String.substring(0, endIndex));
            licenseSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ProviderManager.getAccountCustomProvider().goUserPolicy(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the standard link styling, such as the underline. Only the
                    // colour is then replaced with the app's main colour resource.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                }
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip1View.append(licenseSpan);
            SpannableString privacySpan = new SpannableString(tip1String.substring(endIndex));
            // The index is relative to the remainder, not the full hint. In the example above, the
            // remainder is " and Privacy", so "Privacy" spans 5 to 12 here.
            int startIndex2 = privacySpan.toString().indexOf(privacyString);
            int endIndex2 = startIndex2 + privacyString.length();
            LogHelper.d("blue", "initTip1Text startIndex2 = " + startIndex2, null);
            LogHelper.d("blue", "initTip1Text endIndex2 = " + endIndex2, null);
            SpannableString privacySpan2 = new SpannableString(privacySpan.toString());
            privacySpan2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                }
            }, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip1View.append(privacySpan2);
            // ClickableSpan taps are delivered only when the TextView uses LinkMovementMethod.
            tip1View.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The EasyViewer builds show one link, to the privacy phrase. Only the text up to the
            // end of that phrase is appended.
            String tip1String =  getString(com.mm.logic.R.string.new_privacy_handy_hint_content_easyviewer);
            String privacyString =getString(com.mm.logic.R.string.new_privacy_policy_easyviewer);
            int startIndex2 = tip1String.indexOf(privacyString);
            int endIndex2 = startIndex2 + privacyString.length();
            LogHelper.d("blue", "initTip1Text startIndex2 = " + startIndex2, null);
            LogHelper.d("blue", "initTip1Text endIndex2 = " + endIndex2, null);
            SpannableString privacySpan = new SpannableString(tip1String.substring(0, endIndex2));
            privacySpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                }
            }, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip1View.append(privacySpan);
            tip1View.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The whole hint goes into one SpannableString with a single privacy link, and both build
     * flavours use the same openPrivacyPolicy target.
     */
    private void initTip4Text() {
        String tip4String = "";
        String privacyString = "";
        if (!ProviderManager.getDMSSLocalDataProvider().isEasyViewerPlus() && !ProviderManager.getDMSSLocalDataProvider().isEasyViewerLite()) {
            tip4String = getString(com.mm.logic.R.string.new_privacy_special_hint_content);
            privacyString = getString(com.mm.logic.R.string.new_privacy_policy);
        } else {
            tip4String = getString(com.mm.logic.R.string.new_privacy_special_hint_content_easyviewer);
            privacyString = getString(com.mm.logic.R.string.new_privacy_policy_easyviewer);
        }
        // The span bounds come straight from indexOf, so the privacy phrase must appear in the
        // chosen hint string.
        int startIndex = tip4String.indexOf(privacyString);
        int endIndex = startIndex + privacyString.length();
        LogHelper.d("blue", "initTip4Text startIndex = " + startIndex, null);
        LogHelper.d("blue", "initTip4Text endIndex = " + endIndex, null);
        SpannableString spannableString = new SpannableString(tip4String);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
            }
        },startIndex,endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip4View.append(spannableString);
        tip4View.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This follows the same split as initTip1Text, applied to the agreement line beside the
     * checkbox. The part up to and including the license phrase is one span, and the remainder,
     * searched again for the privacy phrase, is a second span.
     */
    private void initAgreementText() {
        if (!ProviderManager.getDMSSLocalDataProvider().isEasyViewerPlus() && !ProviderManager.getDMSSLocalDataProvider().isEasyViewerLite()) {
            String agreementString = getString(com.mm.logic.R.string.new_privacy_agreement);
            String licenseString = getString(com.mm.logic.R.string.new_privacy_software_permission_policy);
            String privacyString = getString(com.mm.logic.R.string.new_privacy_policy);
            int startIndex = agreementString.indexOf(licenseString);
            int endIndex = startIndex + licenseString.length();
            LogHelper.d("blue", "startIndex = " + startIndex, null);
            LogHelper.d("blue", "endIndex = " + endIndex, null);
            SpannableString licenseSpan = new SpannableString(agreementString.substring(0, endIndex));
            licenseSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The flavour is checked again at tap time. In the default build this branch
                    // reaches goUserPolicy.
                    if (ProviderManager.getDMSSLocalDataProvider().isEasyViewerLite() || ProviderManager.getDMSSLocalDataProvider().isEasyViewerPlus()) {
                        openPrivacyPolicy();
                    }else {
                        ProviderManager.getAccountCustomProvider().goUserPolicy(getActivity());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                }
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(licenseSpan);
            SpannableString privacySpan = new SpannableString(agreementString.substring(endIndex));
            int startIndex2 = privacySpan.toString().indexOf(privacyString);
            int endIndex2 = startIndex2 + privacyString.length();
            LogHelper.d("blue", "startIndex2 = " + startIndex2, null);
            LogHelper.d("blue", "endIndex2 = " + endIndex2, null);
            SpannableString privacySpan2 = new SpannableString(privacySpan.toString());
            privacySpan2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // This calls goPrivacyPolicy directly, which is the same target
                    // openPrivacyPolicy picks outside the EasyViewer builds.
                    ProviderManager.getAccountCustomProvider().goPrivacyPolicy(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                }
            }, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(privacySpan2);
            privacyCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The EasyViewer agreement line has one privacy link, and text after the policy phrase
            // is not appended.
            String agreementString =getString(com.mm.logic.R.string.new_privacy_agreement_easyviewer);
            String privacyString = getString(com.mm.logic.R.string.new_privacy_policy_easyviewer);
            int startIndex2 = agreementString.indexOf(privacyString);
            int endIndex2 = startIndex2 + privacyString.length();
            LogHelper.d("blue", "startIndex2 = " + startIndex2, null);
            LogHelper.d("blue", "endIndex2 = " + endIndex2, null);
            SpannableString privacySpan = new SpannableString(agreementString.substring(0, endIndex2));
            privacySpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.logic.R.color.color_common_default_main_bg));
                }
            }, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(privacySpan);
            privacyCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Clearing the references releases the views after teardown. Because the listener is nulled
     * too, a dismissal after this point no longer triggers the callback.
     */
    @Override
    protected void unInitView() {
        super.unInitView();
        tip1View = null;
        tip4View = null;
        privacyCheckText = null;
        nextButton = null;
        privacyCheckBox = null;
        dismissListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.privacy_check) {
            if (privacyCheckBox.isSelected()) {
                privacyCheckBox.setImageResource(com.mm.logic.R.drawable.me_softkey_choice_n1);
                nextButton.setEnabled(false);
                nextButton.setAlpha(0.5f);
            } else {
                privacyCheckBox.setImageResource(com.mm.logic.R.drawable.me_softkey_choice_h);
                nextButton.setEnabled(true);
                nextButton.setAlpha(1f);
            }
            privacyCheckBox.setSelected(!privacyCheckBox.isSelected());
        } else if (id == R.id.privacy_next) {
            // Consent is stored before dismiss(), so it is already recorded when onDismiss tells
            // the listener.
            SharedPreferUtility.setPrivacySelected(getActivity(), true);
            dismiss();
        }
    }

    /**
     * 跳转到隐私保护政策
     */
    public void openPrivacyPolicy() {
        // Outside the EasyViewer builds this delegates to the account provider. Otherwise it opens
        // a bundled HTML asset in CommonWebViewActivity, choosing the Chinese page for any "zh"
        // default locale, including every zh region. getActivity() must be non-null, so call this
        // only while the fragment is attached.
        if (!ProviderManager.getDMSSLocalDataProvider().isEasyViewerLite() && !ProviderManager.getDMSSLocalDataProvider().isEasyViewerPlus()) {
            ProviderManager.getAccountCustomProvider().goPrivacyPolicy(getActivity());
        } else {
            Intent intent = new Intent();
            // The title is passed as a string resource id (an int), not as resolved text.
            intent.putExtra("title_center", com.mm.logic.R.string.private_policy);
            if (Locale.getDefault().getLanguage().equals("zh")) {
                intent.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html");
            } else {
                intent.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html");
            }
            intent.setClass(getActivity(), CommonWebViewActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * This is called once from onDismiss, after the user has confirmed with the next button.
     */
    public interface OnDialogFragmentDismissListener{
        void onDialogDismissed();
    }

}
