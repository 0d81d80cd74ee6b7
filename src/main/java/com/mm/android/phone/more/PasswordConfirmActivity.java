/*
 * Second step of setting a protection password: the user types the new password twice, and on
 * confirm the entries are checked, encrypted through a PasswordSettingPresenter, stored and
 * switched on before the activity finishes with RESULT_OK. All views are found and wired in
 * initData. There, two TextWatchers keep the title's confirm text enabled only while both fields
 * hold non-blank text. Both confirm controls lead to submitPassword. The title back image, the
 * back key and a null encryption result all end in cancelAndFinish with RESULT_CANCELED.
 */
package com.mm.android.phone.more;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.mvp.constract.PasswordSettingConstract;
import com.mm.android.base.mvp.presenter.PasswordSettingPresenter;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;

public class PasswordConfirmActivity<T extends PasswordSettingConstract.Presenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, PasswordSettingConstract.View {

    private TextView rightConfirmText;
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private PasswordEditTextEasy4Ip confirmPasswordEdit;
    private Button confirmButton;
    /**
     * Assigned in initPresenter and used only by submitPassword.
     */
    protected PasswordSettingConstract.Presenter presenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.pwd_setting_step2);
    }

    /**
     * All view lookup and wiring happens in initData instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {
        presenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initData() {
        ImageView leftImg = (ImageView) this.findViewById(R.id.title_left_image);
        leftImg.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        leftImg.setOnClickListener(this);
        TextView textView = (TextView) this.findViewById(com.mm.android.playmodule.R.id.title_center);
        textView.setText(com.mm.logic.R.string.local_cfg_pwd_protect);
        rightConfirmText = (TextView) this.findViewById(com.mm.android.playmodule.R.id.title_right_text);
        rightConfirmText.setText(com.mm.logic.R.string.common_confirm);
        rightConfirmText.setVisibility(View.VISIBLE);
        rightConfirmText.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.password_confirm);
        newPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.new_password_edit);

        showSoftInputFromWindow(newPasswordEdit);

        confirmPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_confirm_edit);
        // Both fields get the same filter, so both entries are limited in the same way before they
        // are compared.
        newPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        confirmPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        confirmButton.setOnClickListener(this);
        // The layout button stays wired but is hidden, which leaves the title text as the visible
        // way to confirm.
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            cancelAndFinish();
        } else if (id == com.mm.android.playmodule.R.id.title_right_text || id == R.id.password_confirm) {
            submitPassword();
        }
    }

    private void submitPassword() {
        String newPassword = newPasswordEdit.getText().toString();
        // The title text's enabled state changes only when a watcher fires, so it may be clickable
        // before any typing, and these checks repeat the non-blank rule. A blank entry shows a
        // prompt and moves focus to that field.
        if (newPassword.trim().length() <= 0) {
            showToastInfo(com.mm.logic.R.string.RC_account_enter_password, Toast.LENGTH_SHORT);
            newPasswordEdit.requestFocus();
            return;
        }

        String confirmPassword = confirmPasswordEdit.getText().toString();
        if (confirmPassword.trim().length() <= 0) {
            showToastInfo(com.mm.logic.R.string.RC_account_enter_password, Toast.LENGTH_SHORT);
            confirmPasswordEdit.requestFocus();
            return;
        }

        // The comparison uses the raw text, not the trimmed text, so "abc " and "abc" count as
        // different and show the mismatch message.
        if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            confirmPasswordEdit.requestFocus();
            showToastInfo(com.mm.logic.R.string.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);
            return;
        }
       // The confirm field's text is encrypted, and after the check above it equals the new
       // field's text.
       String realPasswrod= presenter.encryptPassword(confirmPasswordEdit.getText().toString());
        // On a null result nothing is stored, and the activity exits as cancelled.
        if (realPasswrod == null) {
            cancelAndFinish();
            return;
        }
        // The encrypted value is stored before the feature is switched on, so this path never
        // enables protection without a stored password.
        presenter.setPassword(realPasswrod);
        presenter.setPasswordEnabled(true);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);

    }

    protected void updateConfirmState() {
        // Example: new "a" with confirm "  " gives a trimmed length of 0, so the text stays
        // disabled at half opacity.
        if (newPasswordEdit.getText().toString().trim().length() > 0 && confirmPasswordEdit.getText().toString().trim().length() > 0) {
            rightConfirmText.setEnabled(true);
            rightConfirmText.setAlpha(1f);
        } else {
            rightConfirmText.setEnabled(false);
            rightConfirmText.setAlpha(0.5f);
        }
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled like the title back image, returning RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
