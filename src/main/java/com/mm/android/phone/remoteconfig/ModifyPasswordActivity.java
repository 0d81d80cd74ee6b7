/*
 * Lets the user change the password of a stored device. The activity reads a device id from its
 * launching intent, loads the matching Device from DeviceManager, and enables the save button only
 * while both password fields hold non-blank text. Tapping save checks the new password with
 * StringUtility.checkDevPwd, shows a wait dialog and passes the device, old password and new
 * password to the AccountModule singleton. This activity registers itself as that module's
 * callback in onResume, so the outcome arrives in onResult. On result 0 it stores the new
 * password, logs the device out and finishes; on any other result it shows an error toast.
 */
package com.mm.android.phone.remoteconfig;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.buss.cctv.account.AccountModule;

/**
 * Implements AccountModule.AccountCallBack so the module can report the outcome of modifyPassword
 * through onResult.
 */
public class ModifyPasswordActivity extends BaseActivity implements AccountModule.AccountCallBack {
    /**
     * Holds -1 when the intent has no "deviceId" extra. It is kept as a field so onResult can
     * reload the device after updating it.
     */
    private int deviceId;
    /**
     * Null when DeviceManager has no device for deviceId; modifyPassword checks for this before it
     * contacts the module.
     */
    private Device device;

    private PasswordEditTextEasy4Ip oldPasswordText;
    private PasswordEditTextEasy4Ip newPasswordText;
    private ImageView saveButton;
    private PwdStrengthBar newPwdStrengthBar;
    /**
     * Created when the activity is constructed. clearPasswordFields posts to it so the fields are
     * edited on that thread whatever thread onResult runs on.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the device before the layout is inflated, since the lookup uses only the intent
        // and DeviceManager.
        loadDeviceFromIntent();
        setContentView(R.layout.modify_password);
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registers this instance on every resume, so a save tapped while the screen is visible
        // reports back to this activity's onResult.
        AccountModule.getInstance().setCallBack(this);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and closes through closeActivity, so an open progress dialog is
        // dismissed before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void loadDeviceFromIntent() {
        UIUtility.initSnapshotDirAndConfig(this);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        loadDevice(deviceId);
    }

    private void dismissProgress() {
        hindProgressDialog();
    }

    /**
     * 关闭界面
     * 
     */
    private void closeActivity() {
        dismissProgress();
        finish();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        TextView titleTextView = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        titleTextView.setText(com.mm.logic.R.string.remote_type_account_pwd_modify);

        ImageView leftButton = (ImageView) findViewById(R.id.title_left_image);
        leftButton.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        saveButton = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        saveButton.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);

        // The save button starts visible but disabled at half opacity; updateSaveButtonState
        // switches it between 0.5 and 1.0 as the fields change.
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });

        oldPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        oldPasswordText.setFilters(new InputFilter[] { new WordInputFilter(" ") });
        oldPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }
        });

        newPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        newPasswordText.setFilters(new InputFilter[] { new WordInputFilter(" ") });
        newPwdStrengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        newPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the strength bar on every edit of the new password, before the save
                // button state is updated.
                newPwdStrengthBar.updateBar(StringUtility.getPwdStrength(s.toString()));
                updateSaveButtonState();
            }
        });
        // Shows the strength bar only while the new-password field has focus.
        newPasswordText.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPwdStrengthBar.setVisibility(View.VISIBLE);
                } else {
                    newPwdStrengthBar.setVisibility(View.GONE);
                }
            }
        });
        // Hidden at start, because the focus listener only runs once focus changes.
        newPwdStrengthBar.setVisibility(View.GONE);
    }

    /**
     * Trims before checking the length, so a field holding only "   " counts as empty and keeps
     * save disabled. Both fields must be non-blank to enable the button.
     */
    protected void updateSaveButtonState() {
        if ((oldPasswordText.getText().toString().trim().length() > 0)
                && (newPasswordText.getText().toString().trim().length() > 0)) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

    private void loadDevice(int deviceId) {
        device = DeviceManager.instance().getDeviceByID(deviceId);
    }

    private void modifyPassword() {
        String newPwd = newPasswordText.getText().toString().trim();

        // Each of the three codes below shows its own toast and returns without contacting the
        // device. Any other value lets the save continue.
        int pwdNum = StringUtility.checkDevPwd(newPwd, newPasswordText.getText().toString().trim());
        if (pwdNum == 60001) {
            showToast(getResources().getString(com.mm.logic.R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
            return;
        } else if (pwdNum == 60002) {
            showToast(this.getResources().getString(com.mm.logic.R.string.device_password_rule), Toast.LENGTH_SHORT);
            return;
        } else if (pwdNum == 60003) {
            showToast(this.getResources().getString(com.mm.logic.R.string.device_password_rule_length), Toast.LENGTH_SHORT);
            return;
        }
        // Closes any progress dialog still open before the device check and before a new dialog is
        // shown.
        hindProgressDialog();
        // Passes true so that confirming the dialog also closes the screen, since there is no
        // device to save to.
        if (device == null) {
            showMessageDialog(com.mm.logic.R.string.common_msg_connect_timeout, true);
            return;
        }

        // The wait dialog stays until onResult, back or onDestroy dismisses it.
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        // Sends the trimmed old password together with the new one. The result comes back
        // asynchronously through onResult.
        AccountModule.getInstance().modifyPassword(device, oldPasswordText.getText().toString().trim(), newPwd);
    }

    /**
     * 显示明细提示框。
     * 
     */
    private void showMessageDialog(final int msgId, final boolean finished) {
        // Runs on the UI thread so it can be called from any thread. It skips the dialog when the
        // activity is finishing, and it prints any exception thrown while building or showing the
        // dialog instead of propagating it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(ModifyPasswordActivity.this).setMessage(msgId).setCancelable(false)
                            .setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (finished) {
                                        closeActivity();
                                    }
                                }
                            }).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
    
    private void clearPasswordFields() {
        // Clearing both fields fires their afterTextChanged watchers, which disables save again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                oldPasswordText.setText("");
                newPasswordText.setText("");
            }
        });
    }

    @Override
    public void onResult(int result) {
        // Dismisses the wait dialog first, for every result code.
        hindProgressDialog();
        if (result == 0) {
            // 保存更改后的密码，并登出设备
            device.setPassWord(newPasswordText.getText().toString().trim());
            DeviceManager.instance().updateDevice(device);
            // Reloads the device from DeviceManager after the update; the logout below then uses
            // that reloaded device's id.
            loadDevice(deviceId);
            clearPasswordFields();
            LoginModule.instance().logOut(device.getId());
            // Passes 20000 as the toast duration argument rather than a Toast constant.
            showToast(com.mm.logic.R.string.common_msg_pwd_modify_success, 20000);
            finish();
        } else if (result == -2147483623) {
            // For this one result code, the no-permission string is prefixed, with a comma, to
            // ErrorHelper's message.
            showToast(getString(com.mm.logic.R.string.common_msg_no_permission) + "," + ErrorHelper.getErrorMessage(result, this),
                    Toast.LENGTH_SHORT);
        } else {
            // Any other nonzero code shows only ErrorHelper's message, and the screen stays open
            // so the user can retry.
            showToast(ErrorHelper.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }
}
