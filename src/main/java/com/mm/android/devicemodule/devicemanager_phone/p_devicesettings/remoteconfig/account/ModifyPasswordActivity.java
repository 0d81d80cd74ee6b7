/*
 * Lets the user change the password of one stored device, entered as an old and a new password.
 * The device is looked up by the "deviceId" intent extra when the screen is created. Typing in
 * either field re-evaluates whether Save is enabled. Pressing Save validates the new password and
 * hands the request to the shared AccountModule, which reports back through onResult; this works
 * only because the activity registers itself as that module's callback in onResume and clears it
 * in onDestroy. On success the new password is stored locally, the device session is logged out
 * and an app-wide event is raised.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account;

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

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.account.AccountModule;

public class ModifyPasswordActivity extends BaseMvpActivity implements AccountModule.AccountCallBack {

    private PasswordEditTextEasy4Ip oldPasswordText;
    private PasswordEditTextEasy4Ip newPasswordText;
    private PwdStrengthBar strengthBar;
    private TextView saveButton;
    /**
     * Built during activity construction on the main thread, so runnables posted here run on the
     * UI thread.
     */
    private Handler uiHandler = new Handler();
    private Device device;
    /**
     * Holds -1 when the intent has no "deviceId" extra; it is kept so the device can be reloaded
     * after a successful change.
     */
    private int deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDevice();
        setContentView(R.layout.device_module_modify_password);
        initViews();
        IntentFilter intents = new IntentFilter();
        intents.addAction("disconnect");
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Clears the callback so a late result from the singleton module is not delivered to a
        // destroyed activity.
        AccountModule.getInstance().setCallBack(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registering here rather than in onCreate means a result arriving before the first resume
        // has no receiver.
        AccountModule.getInstance().setCallBack(this);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes Back through exitPage so an open progress dialog is dismissed before the activity
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initDevice() {
        ProviderManager.getDMSSMainProvider().prepare();
        deviceId = getIntent().getIntExtra("deviceId", -1);
        // The lookup can yield null, for example with the -1 default; submitPassword checks for
        // that case instead of this method.
        loadDevice(deviceId);
    }

    private void dismissProgress() {
        hideProgressDialog();
    }

    private void exitPage() {
        dismissProgress();
        finish();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.device_force_change_pwd_title);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitPage();
            }
        });

        saveButton = (TextView) findViewById(R.id.title_right_text);
        saveButton.setText(getResources().getString(R.string.common_save));
        saveButton.setVisibility(View.VISIBLE);
        // Save starts disabled and half-transparent; only updateSaveState turns it on, once both
        // fields hold text.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                submitPassword();
            }
        });
        oldPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        showSoftInputFromWindow(oldPasswordText);
        // The old password gets only the space filter, with no length limit or character filter.
        oldPasswordText.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        oldPasswordText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveState();
            }
        });
        newPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        // setFilters replaces the whole filter array, so all three filters must be listed
        // together; LengthFilter caps the input at 32 characters.
        newPasswordText.setFilters(new InputFilter[]{
                new WordInputFilter(" "),
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        strengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        newPasswordText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The strength is recomputed on every edit even though the bar is hidden below.
                strengthBar.updateBar(StringHelper.getPwdStrength(s.toString()));
                updateSaveState();
            }
        });
        strengthBar.setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    /**
     * Both values are trimmed first, so a field holding only spaces counts as empty: old "abc"
     * with new "  " leaves Save disabled.
     */
    protected void updateSaveState() {
        if (oldPasswordText.getText().toString().trim().length() > 0
                && newPasswordText.getText().toString().trim().length() > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

    private void loadDevice(int devid) {
        device = DeviceManager.instance().getDeviceByID(devid);
    }

    private void submitPassword() {
        String userPassword = newPasswordText.getText().toString().trim();
        // Each code matched below shows its own toast and aborts the submit; any other result
        // falls through to the send.
        int pwdcode = StringHelper.checkDevPwd(userPassword, newPasswordText.getText().toString().trim());
        switch (pwdcode) {
            case 60001:
                showToastInfo(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
                return;
            case 60002:
                showToastInfo(getResources().getString(R.string.device_password_rule), Toast.LENGTH_SHORT);
                return;
            case 60003:
                showToastInfo(getResources().getString(R.string.common_password_inconformity_rules), Toast.LENGTH_SHORT);
                return;
            default:
                break;
        }

        // Clears any dialog still showing before either the error dialog or a fresh progress
        // dialog appears.
        hideProgressDialog();
        if (device == null) {
            // A missing device is reported with the timeout message, and passing true makes
            // confirming the dialog leave the page.
            showErrorDialog(R.string.common_msg_connect_timeout, true);
            return;
        }
        // The dialog stays up until onResult hides it, and the request carries the trimmed old
        // password and the trimmed new one.
        showProgressDialog(R.string.common_msg_wait, false);
        AccountModule.getInstance().modifyPassword(device, oldPasswordText.getText().toString().trim(),
                userPassword);
    }

    /**
     * Can be called from any thread because the dialog is always built on the UI thread; when exit
     * is true, confirming finishes the page.
     */
    private void showErrorDialog(final int msgId, final boolean exit) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Skips showing a dialog on a window that is already closing.
                if (isFinishing()) {
                    return;
                }
                try {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
                            ModifyPasswordActivity.this);
                    builder.setMessage(msgId);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dlg, int which) {
                            if (exit) {
                                exitPage();
                            }
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void clearInputs() {
        // Posted to the main-thread handler; clearing the text fires both watchers, which disables
        // Save again.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                oldPasswordText.setText("");
                newPasswordText.setText("");
            }
        });
    }

    @Override
    public void onResult(int resultCode) {
        hideProgressDialog();
        // A result code of 0 is the only success path; every other code leaves the inputs intact
        // so the user can retry.
        if (resultCode == 0) {
            // Read before clearInputs runs, because the clear is posted and the field still holds
            // the new value at this point.
            String password = newPasswordText.getText().toString().trim();
            device.setPassWord(password);
            DeviceManager.instance().updateDevice(device);
            // Reloads the record from DeviceManager after saving, so the field points at the
            // stored copy.
            loadDevice(deviceId);
            clearInputs();
            // Ends the session that was opened with the old password.
            LoginModule.instance().logOut(device.getId());
            showToastInfo(R.string.common_msg_pwd_modify_success, AppDefine.TOAST_COMPLETE_CODE);
            Bundle data = new Bundle();
            data.putInt("deviceId", device.getId());
            data.putString("devPassword", password);
            // Other modules receive the device id and the new password under the keys "deviceId"
            // and "devPassword".
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, data);
            finish();
        } else if (resultCode == -2147483623) {
            // no permission for this account on the device
            String errorTip = ProviderManager.getDMSSMainProvider().getErrorTip(this, resultCode, "");
            showToastInfo(getString(R.string.common_msg_no_permission) + "," + errorTip, Toast.LENGTH_SHORT);
        } else {
            String errorTip = ProviderManager.getDMSSMainProvider().getErrorTip(this, resultCode, "");
            showToastInfo(errorTip, Toast.LENGTH_SHORT);
        }
    }

}
