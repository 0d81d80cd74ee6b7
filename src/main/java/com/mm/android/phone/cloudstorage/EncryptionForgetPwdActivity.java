/*
 * Verifies a code emailed to the signed-in account before a device's password can be reset. The
 * account comes from the user provider (email, else username) and the device serial comes from the
 * launching intent. Tapping the countdown text asks the controller to send a code and, on success,
 * starts a 60-second countdown. The next button sends the typed code for checking; a passed check
 * opens EncryptionConfirmPwdActivity for a result. When that screen returns result 163 with the
 * "success" extra, this screen hands it back to its own caller and closes.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.EncryptionForgetPwdInterface;
import com.mm.android.base.mvp.controller.EncryptionForgetPwdController;
import com.mm.android.base.views.ClearEditText;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TextViewCountDownHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.unifiedapimodule.ProviderManager;

public class EncryptionForgetPwdActivity extends BaseActivity implements View.OnClickListener, EncryptionForgetPwdInterface {

    private ClearEditText codeInput;
    private TextView accountView;
    private TextView countDownView;
    private Button nextButton;
    private EncryptionForgetPwdController controller;
    private String deviceSn;
    private String account;
    /**
     * Null until the first successful send; each later send replaces it with a new helper.
     */
    private TextViewCountDownHelper countDownHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.encryption_step_code);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer update this destroyed screen; the null check
        // covers the case where no code was ever sent.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 163 whose "success" extra equals "success" is passed up, with the same
        // intent so the caller sees the same extras; any other result leaves this screen open.
        if (resultCode == 163) {
            if (data != null) {
                if ("success".equals(data.getStringExtra("success"))) {
                    setResult(163, data);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        // The controller is built before the intent is read, so it exists even when there is no
        // intent; in that case deviceSn and account stay null.
        controller = new EncryptionForgetPwdController(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            deviceSn = intent.getStringExtra("devSN");
            account = ProviderManager.getUserProvider().getUserEmail();
            // Falls back to the username when the user has no email, yet every request below still
            // sends it with AccountType.Email.
            if (TextUtils.isEmpty(account)) {
                account = ProviderManager.getUserProvider().getUsername();
            }
        }
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        accountView = (TextView) findViewById(R.id.account_username);
        // The address is shown masked by StringHelper rather than in full.
        accountView.setText(StringHelper.getSecretEmail(account));
        nextButton = (Button) findViewById(R.id.register_code_next);
        nextButton.setOnClickListener(this);
        countDownView = (TextView) findViewById(R.id.register_code_count_down);
        countDownView.setText(com.mm.logic.R.string.cloud_valid_code_send);
        countDownView.setOnClickListener(this);
        codeInput = (ClearEditText) findViewById(R.id.register_code);
        // The first filter gets the pattern for any character other than an ASCII letter or digit;
        // LengthFilter then caps the text at 12 characters.
        codeInput.setFilters(new InputFilter[]{
                new WordInputFilter("[^0-9A-Za-z]"),
                new InputFilter.LengthFilter(12)
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Next is enabled, at full opacity, only while the field holds at least one character;
            // the raw length is tested here, and trimming happens only when the code is sent.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    nextButton.setAlpha(1f);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void showCountdown(int countdownSeconds) {
        // Converts seconds to milliseconds with a one-second tick; for example 60 gives a 60000 ms
        // countdown of 60 ticks.
        countDownHelper = new TextViewCountDownHelper(EncryptionForgetPwdActivity.this, countDownView, countdownSeconds * 1000, 1000L);
        countDownHelper.setTextStyle(getResources().getColor(com.mm.logic.R.color.color_common_all_tabbar_text_n), 14.0F);
        countDownHelper.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.register_code_count_down:
                // The wait dialog stays up until the callback hides it, so the user waits for the
                // server's answer.
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                UniAccountUniversalInfo registerUniAccountUniversalInfo = new UniAccountUniversalInfo();
                registerUniAccountUniversalInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                registerUniAccountUniversalInfo.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                registerUniAccountUniversalInfo.setAccount(account);
                controller.sendValidCode(registerUniAccountUniversalInfo, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message message) {
                        // Once the activity is finishing, the reply is ignored, so no dialog or
                        // toast touches a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        hindProgressDialog();
                        // what == 1 means the send succeeded; any other value carries a
                        // BusinessException in obj.
                        if (message.what == 1) {
                            showErrorCode(com.mm.logic.R.string.user_verify_valid_code_valid_code_sent, 20000);
                            showCountdown(60);
                        } else {
                            BusinessException exception = (BusinessException) message.obj;
                            // Error 2026 gets its own limit message; every other error goes
                            // through UniBusinessErrorTip.
                            if (exception.errorCode == 2026) {
                                showToast(com.mm.logic.R.string.mobile_common_bec_user_valid_is_limit, 0);
                            } else {
                                showToast(UniBusinessErrorTip.getErrorTip(exception, EncryptionForgetPwdActivity.this), 0);
                            }
                        }
                    }
                });
                break;
            case R.id.register_code_next:
                showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                UniAccountUniversalInfo verifyCodeUniAccountUniversalInfo = new UniAccountUniversalInfo();
                verifyCodeUniAccountUniversalInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                verifyCodeUniAccountUniversalInfo.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                verifyCodeUniAccountUniversalInfo.setAccount(account);
                // The typed code is trimmed before sending; the input filters already hold it to
                // at most 12 letters or digits.
                verifyCodeUniAccountUniversalInfo.setValideCode(codeInput.getText().toString().trim());
                controller.verifyValidCode(verifyCodeUniAccountUniversalInfo, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message message) {
                        if (isFinishing()) {
                            return;
                        }
                        hindProgressDialog();
                        // Only a verified code moves the flow on to the confirmation screen; a
                        // failure shows the error and keeps the typed code.
                        if (message.what == 1) {
                            startConfirmPwdActivity();
                        } else {
                            BusinessException exception = (BusinessException) message.obj;
                            showToast(UniBusinessErrorTip.getErrorTip(exception, EncryptionForgetPwdActivity.this), 0);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void showErrorCode(int tipId, int duration) {
        showToast(tipId, duration);
    }

    @Override
    public void onResetSucceeded() {
        // The only thing this callback does is hide the progress dialog.
        hindProgressDialog();
    }

    @Override
    public void startConfirmPwdActivity() {
        Intent intent = new Intent();
        // The device serial is forwarded so the confirmation screen acts on the same device.
        intent.putExtra("devSN", deviceSn);
        intent.setClass(EncryptionForgetPwdActivity.this, EncryptionConfirmPwdActivity.class);
        // Request code 99 is not checked on return; onActivityResult acts only on the result code.
        startActivityForResult(intent, 99);
    }
}
