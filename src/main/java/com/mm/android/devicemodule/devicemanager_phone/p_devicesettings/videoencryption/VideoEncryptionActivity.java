/*
 * Shows a device's custom video-encryption setting and turns it on or off, sending each user
 * action to a VideoEncryptionPresenter and rendering the presenter's callbacks. initData hands the
 * launch intent to the presenter. The switch, modify and forget rows call presenter methods, and
 * the presenter answers through the view methods. Those methods update the switch, open
 * EncryptionPasswordActivity with a bundle, or drive a password dialog. The dialogFragment field
 * is shared state: showEncryptionOff creates it lazily, and later callbacks check that it exists
 * and is visible before using it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.VideoEncryptionConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.VideoEncryDialogFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

public class VideoEncryptionActivity<T extends VideoEncryptionConstract.Presenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, VideoEncryptionConstract.View, VideoEncryDialogFragment.DialogClickListener {

    private VideoEncryDialogFragment dialogFragment;

    private ImageView backButton;

    private ImageView switchButton;

    private LinearLayout encryptionContainer;

    private LinearLayout modifyButton;

    private LinearLayout forgetButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_video_encryption);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);

        ImageView titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_refresh_n);

        TextView centerTitle = (TextView) findViewById(R.id.title_center);
        centerTitle.setText(R.string.device_module_custom_video_encryption);

        encryptionContainer = (LinearLayout) findViewById(R.id.device_custom_video_encryption_container);
        switchButton = (ImageView) findViewById(R.id.device_custom_video_switch);
        modifyButton = (LinearLayout) findViewById(R.id.device_custom_video_encryption_modify);
        forgetButton = (LinearLayout) findViewById(R.id.device_custom_video_encryption_forget);

        switchButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new VideoEncryptionPresenter(this);
    }

    @Override
    protected void initData() {
        // The presenter takes its device data from the launch intent, so this must run before any
        // click reaches the presenter.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void setEncryptionEnabled(boolean enabled) {
        // The switch's selected state is the on/off flag that onClick reads when deciding what a
        // tap does.
        switchButton.setSelected(enabled);
        // The modify and forget rows live in this container, so they are hidden whenever
        // encryption shows as off.
        encryptionContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEncryptionDetail(Bundle config) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(config);
        // Request code 0 links this to onActivityResult, which turns the switch on when the
        // password screen returns RESULT_OK. showEncryptionConfig and showEncryptionState open the
        // same activity without a result, so they never change the switch here.
        startActivityForResult(intent, 0);
    }

    @Override
    public void showEncryptionError(String errString) {

    }

    @Override
    public void showEncryptionResult(boolean success, String result) {
        // Results are dropped while the activity is finishing, or when the dialog is absent or
        // hidden, since there is nothing to update.
        if (isFinishing()) {
            return;
        }
        if (dialogFragment == null || !dialogFragment.isVisible()) {
            return;
        }
        // On success the dialog stays in its loading state and the result goes to
        // checkEncryptionKey. Only a failure clears both loaders and shows the password-error
        // toast.
        if (success) {
            mPresenter.checkEncryptionKey(result);
            return;
        }
        dialogFragment.hideLoading();
        hideProgressDialog();
        toast(R.string.login_psw_error);
    }

    @Override
    public void showEncryptionPassword(String result) {
        if (isFinishing()) {
            return;
        }
        if (dialogFragment == null || !dialogFragment.isVisible()) {
            return;
        }
        dialogFragment.hideLoading();
        toast(result);
    }

    @Override
    public void showEncryptionOff() {
        // The dialog is created once and reused. It is not cancelable, so it closes only through
        // dismissDialog or setEncryptionCheckable(false).
        if (dialogFragment == null) {
            dialogFragment = new VideoEncryDialogFragment(this);
            dialogFragment.setCancelable(false);
        }
        // Keeps the same fragment instance from being shown twice; adding an already-added
        // fragment makes the fragment manager throw IllegalStateException.
        if (!dialogFragment.isAdded() && !dialogFragment.isVisible() && !dialogFragment.isRemoving()) {
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getName());
        }
    }

    @Override
    public void showEncryptionConfig(Bundle config) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(config);
        startActivity(intent);
    }

    @Override
    public void showEncryptionState(Bundle config) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(config);
        startActivity(intent);
    }

    @Override
    public void setEncryptionCheckable(boolean checkable) {
        // Only false has any effect: it clears a visible dialog's loading state and dismisses it.
        // true is ignored.
        if (!checkable && dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.hideLoading();
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_custom_video_switch) {
            // A tap on a selected switch asks the presenter to load the config. On an unselected
            // switch the risk warning appears first, and only its positive button goes on.
            if (switchButton.isSelected()) {
                mPresenter.loadEncryptionConfig();
            } else {
                showRiskWarning();
            }
        }
        else if (id == R.id.device_custom_video_encryption_modify) {
            mPresenter.enableEncryption();
        }
        else if (id == R.id.device_custom_video_encryption_forget) {
            showForgetPasswordDialog();
        }
        else if (id == R.id.title_left_image) {
            finish();
        }
     }

    private void showRiskWarning() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(R.string.device_manager_encryption_risk_tip_content)
                .setCancelable(false)
                .setPositiveButton(R.string.common_button_open, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Asks for a password change with the SettingPassword type name and a null
                        // second argument; cancel does nothing.
                        mPresenter.changeEncryptionPassword(DevManagerConstantHelper.PasswordType.SettingPassword.name(), null);
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        }).show();
    }

    private void showForgetPasswordDialog() {
        UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
        // The tip includes the masked email when the user has one and the masked phone otherwise.
        // With no user info, the format string is used with no argument.
        String codeTip = userInfo != null
                ? getString(R.string.custom_send_code_to_mail_tip, !TextUtils.isEmpty(userInfo.getEmail()) ? StringHelper.getSecretEmail(userInfo.getEmail()) : StringHelper.getSecretPhone(userInfo.getPhone())) : getString(R.string.custom_send_code_to_mail_tip);
        CommonAlertDialogWithTitle.Builder builder = new CommonAlertDialogWithTitle.Builder(this);
        builder.setTile(R.string.custom_modify_video_encryption_passwrd).setMessage(codeTip)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                        mPresenter.saveEncryptionConfig();
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialogWithTitle.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialogWithTitle dialog, int which) {

                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 from showEncryptionDetail counts; the switch is turned on locally
        // without asking the presenter.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setEncryptionEnabled(true);
        }
    }

    @Override
    public void dismissDialog() {
        // showEncryptionOff must have run first, because it is the only place dialogFragment is
        // created.
        dialogFragment.dismiss();
    }

    @Override
    public void onRequestFailed(int code, String result) {
        // The dialog's loading state is shown first. App type 101 sends the result to
        // disableEncryption, and every other app type sends it to verifyEncryptionPassword.
        if (dialogFragment != null) {
            dialogFragment.showLoading();
        }
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            mPresenter.disableEncryption(result);
        }
        else {
            mPresenter.verifyEncryptionPassword(result);
        }
    }

}
