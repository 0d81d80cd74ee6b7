/*
 * Lets a user change the account password. Both password fields report edits through the
 * text-change callbacks, and isInputValid keeps the submit button enabled only while the old field
 * is non-blank and the trimmed new password has at least 8 characters. A tap on submit or on title
 * index 2 checks the new password with StringHelper.checkPassword, shows a progress dialog and
 * calls the account provider's modifyPassword with a handler. That handler dismisses the dialog,
 * toasts the outcome, and on success posts a re-login event.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;

public class UpdatePasswordActivity extends BaseFragmentActivity implements ClearPasswordEditText.ITextChangeListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private ClearPasswordEditText oldPassword;
    private ClearPasswordEditText newPassword;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_setting_update_password);
        initViews();
    }

    private void initViews() {
        oldPassword = (ClearPasswordEditText) findViewById(R.id.user_module_modify_passwd_old_et);
        oldPassword.setCopyAble(true);
        oldPassword.setNeedEye(true);
        newPassword = (ClearPasswordEditText) findViewById(R.id.user_module_modify_passwd_new_et);
        newPassword.setCopyAble(true);
        newPassword.setNeedEye(true);

        submitButton = (Button) findViewById(R.id.user_module_modify_passwd_done_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule check on the new password runs first; a failing check has already shown
                // its toast, so this returns before any dialog or request.
                if(!validatePassword()){
                    return;
                }
                showProgressDialog(R.layout.user_module_progress_dialog);

                // The raw field text goes through StringUtils.getAccountPasswd before sending, so
                // the request carries the converted values rather than what was typed.
                String oldPwdStr = StringUtils.getAccountPasswd(oldPassword.getText().toString());
                String newPwdStr = StringUtils.getAccountPasswd(newPassword.getText().toString());

                ProviderManager.getAccountProvider().modifyPassword(oldPwdStr, newPwdStr,new LCBusinessHandler(){
                    @Override
                    public void handleBusiness(Message msg) {
                        // The reply can arrive after the activity is destroyed, so all UI work,
                        // including dismissing the dialog, is skipped then.
                        if (isActivityDestroyed()) {
                            return;
                        }

                        dismissProgressDialog();
                        // Success needs what == 1 and arg1 == 0, and msg.obj is then unboxed as a
                        // Boolean. True gives the success toast and re-login; false gives the
                        // generic failure toast.
                        if (msg.what == 1
                                && msg.arg1 == 0) {
                            boolean isUpdate = (Boolean) msg.obj;
                            if (isUpdate) {
                                toast(R.string.user_account_safe_modify_password_success);
                                notifyReLogin();
                            } else {
                                toast(R.string.user_account_safe_modify_password_faild);
                            }
                        } else {
                            BusinessException exception = null;
                            // Any other reply shows a message only when obj is a
                            // BusinessException, with the tip built by UniBusinessErrorTip. Other
                            // payloads end silently, with the dialog already gone.
                            if (msg.obj instanceof BusinessException) {
                                exception = (BusinessException) msg.obj;
                                String tip = UniBusinessErrorTip.getErrorTip(exception, UpdatePasswordActivity.this);
                                toast(tip);
                            }
                        }
                    }
                });
            }
        });

        // The last call sets the initial button state, so with empty fields the button starts
        // disabled at half opacity.
        setupInputFilters();
        setupTitle();
        updateSubmitButton(isInputValid());
    }

    private void setupInputFilters() {
        // Both fields report to this activity, so afterChanged re-evaluates the button on every
        // edit of either field.
        newPassword.setTextChangeListener(this);
        oldPassword.setTextChangeListener(this);
        // Each field gets a WordInputFilter built from a pattern matching characters other than
        // ASCII letters, digits and the listed punctuation. Android's LengthFilter then caps input
        // at 32 characters.
        newPassword.setFilters(new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        oldPassword.setFilters(new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});

    }

    /**
     * The enabled state is read from isInputValid() itself; the argument only picks the opacity,
     * 1.0 when true and 0.5 when false.
     */
    private void updateSubmitButton(boolean enabled) {
        submitButton.setEnabled(isInputValid());
        if (enabled) {
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the new-password field is detached from this listener here.
        newPassword.setTextChangeListener(null);
    }

    private void setupTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0, R.string.user_account_safe_modify_password);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * This is the title-bar submit path; unlike the button handler, it passes the raw field text
     * to updatePassword.
     */
    private void onSubmit() {
        String newPwdStr = newPassword.getText().toString();
        String oldPwdStr = oldPassword.getText().toString();
        //验证密码
        if (validatePassword()) {
             updatePassword(oldPwdStr, newPwdStr);
        }
    }

    /**
     * Only the new password is checked against StringHelper.checkPassword; the old one only has to
     * be non-blank through isInputValid. A failure toasts the rule message and returns false.
     */
    private boolean validatePassword() {
        String newPwdStr = newPassword.getText().toString();
        if (!StringHelper.checkPassword(newPwdStr)) {
            toast(R.string.common_password_inconformity_rules);
            return false;
        }
        return true;
    }

    /**
     * Request and reply handling match the button handler, except that the failure branch casts
     * msg.obj straight to BusinessException before building the tip.
     */
    private void updatePassword(String oldPwdStr, String newPwdStr) {
        showProgressDialog(R.layout.user_module_progress_dialog);

        ProviderManager.getAccountProvider().modifyPassword(oldPwdStr, newPwdStr,new LCBusinessHandler(){
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestroyed()) {
                    return;
                }

                dismissProgressDialog();
                if (msg.what == 1
                        && msg.arg1 == 0) {
                    boolean isUpdate = (Boolean) msg.obj;
                    if (isUpdate) {
                        toast(R.string.user_account_safe_modify_password_success);
                        notifyReLogin();
                    } else {
                        toast(R.string.user_account_safe_modify_password_faild);
                    }
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    String tip = UniBusinessErrorTip.getErrorTip(exception, UpdatePasswordActivity.this);
                    toast(tip);
                }
            }
        });

    }

    /**
     * Posts a ReLoginEvent with code "0" and a bundle whose NoInvalidToast flag is true.
     */
    private void notifyReLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NoInvalidToast", true);
        new ReLoginEvent("0", bundle).notifyEvent();
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Index 0 closes the screen and index 2 submits; any other index is ignored.
        switch (index) {
            case 0:
                finish();
                break;
            case 2:
                onSubmit();
                break;
        }
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Runs after each edit of either field and recomputes the button state.
     */
    @Override
    public void afterChanged(EditText editText, Editable editable) {
        updateSubmitButton(isInputValid());
    }

    /**
     * Both checks use trimmed text. Example: "  abcdefgh " trims to 8 characters and passes, "abc
     * defg" is 8 characters including the inner space and passes, and " abcdefg " trims to 7 and
     * fails.
     */
    private boolean isInputValid() {
        return oldPassword.getText().toString().trim().length() > 0
                && newPassword.getText().toString().trim().length() >= 8;
    }

}
