/*
 * Lets the user change a cloud device's password. The device arrives serialized in the "device"
 * extra, and two password fields drive the save button and a strength bar. Saving validates the
 * new password locally, then starts one of two background tasks chosen by the device platform.
 * Results come back through one of two callbacks, which differ only in which codes count as
 * success or as a wrong password. On success either callback stores the new password encrypted
 * with the account password in the per-account DeviceDao, logs the device out, registers it again
 * for P2P login and closes the screen.
 */
package com.mm.android.phone.devicemanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceModifyPwdActivity extends BaseActivity implements ModifyDevPwdTask.OnModifyPwdResultListener,ModifyPwdTask.ModifyPwdListener {

    /**
     * Old-password field; only its trimmed text is sent, and non-blank text in it is one of the
     * two conditions for enabling save.
     */
    private PasswordEditTextEasy4Ip oldPasswordEdit;
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private PwdStrengthBar pwdStrengthBar;
    /**
     * Save button in the title bar; it starts disabled at half opacity and is then toggled only by
     * updateSaveButtonState.
     */
    private ImageView rightImage;

    /**
     * Device being edited, read from the intent before the views are built; it is changed in place
     * and persisted after a successful change, so callers must pass a DeviceEntity under "device".
     */
    private DeviceEntity deviceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDevice();
        setContentView(R.layout.cloud_device_modify_password);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog still shown by a pending modify request so it does not outlive
        // the activity.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that leaving also dismisses the progress dialog, the same path
        // the title back button takes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void initDevice() {
        deviceEntity = (DeviceEntity)getIntent().getSerializableExtra("device");
    }
    private void dismissProgress() {
        hindProgressDialog();
    }

    private void exitActivity() {
        dismissProgress();
        finish();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        titleText.setText(com.mm.logic.R.string.remote_type_account_pwd_modify);
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        rightImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        rightImage .setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        rightImage .setVisibility(View.VISIBLE);
        // Stays disabled until both fields hold non-blank text.
        rightImage.setEnabled(false);
        rightImage.setAlpha(0.5f);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then validates and sends the change.
                hindSoftKeyboard();
                submitModify();
            }
        });

        oldPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);

        // The old field gets only the space-pattern filter, with no character-set pattern and no
        // length cap, unlike the new one.
        oldPasswordEdit.setFilters(new InputFilter[]{
                new WordInputFilter(" ")
        });
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }
        });

        newPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);

        // New-password filters: a space pattern, a pattern matching characters outside ASCII
        // letters, digits and the listed punctuation, and a hard cap of 32 characters.
        newPasswordEdit.setFilters(new InputFilter[]{
                new WordInputFilter(" "),
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)
        });
        pwdStrengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strength is recomputed from the full text on every edit, and then the save
                // button state is refreshed.
                pwdStrengthBar.updateBar(StringUtility.getPwdStrength(s.toString()));
                updateSaveButtonState();
            }
        });
        // The strength bar is visible only while the new-password field has focus; it is also
        // hidden at start below.
        newPasswordEdit.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    pwdStrengthBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    pwdStrengthBar.setVisibility(View.GONE);
                }
            }
        });
        pwdStrengthBar.setVisibility(View.GONE);
    }

    /**
     * Both trimmed texts must be non-empty: an old "abc" with a new "   " trims to length 0, so
     * save stays disabled at 0.5 alpha.
     */
    protected void updateSaveButtonState() {
        if ((oldPasswordEdit.getText().toString().trim().length()  > 0) && (newPasswordEdit.getText().toString().trim().length()  > 0)) {
            rightImage.setEnabled(true);
            rightImage.setAlpha(1f);
        } else {
            rightImage.setEnabled(false);
            rightImage.setAlpha(0.5f);
        }
    }

    private void submitModify() {
        // Local validation runs before any network call; codes 60001, 60002 and 60003 each show
        // their own toast and stop, and any other value proceeds.
        int checkError = StringUtility.checkDevPwd(newPasswordEdit.getText().toString().trim(), newPasswordEdit.getText().toString().trim());
        if (checkError == 60001) {
            showToast(getResources().getString(com.mm.logic.R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
            return;
        } else if (checkError == 60002) {
            showToast(getResources().getString(com.mm.logic.R.string.device_password_rule), Toast.LENGTH_SHORT);
            return;
        } else if (checkError == 60003) {
            showToast(getResources().getString(com.mm.logic.R.string.device_password_rule_length), Toast.LENGTH_SHORT);
            return;
        }
        // Non-cancelable wait dialog; it is hidden by whichever result callback runs, or by
        // exiting the screen.
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        // Platform 2 devices are changed by serial number and user name through ModifyPwdTask; all
        // others go through ModifyDevPwdTask with the whole entity plus the account password from
        // the user provider.
        if(deviceEntity.getDevPlatform()==2){
            new ModifyPwdTask(deviceEntity.getSN(), deviceEntity.getUserName(), oldPasswordEdit.getEditableText().toString().trim(), newPasswordEdit.getEditableText().toString().trim(),  this).execute("");
        }
        else{
            String password = ProviderManager.getUserProvider().getPassword();
            new ModifyDevPwdTask(deviceEntity,oldPasswordEdit.getEditableText().toString().trim(),newPasswordEdit.getEditableText().toString().trim(),password, this).execute("");
        }

    }

    @Override
    public void onModifyPwdResult(int result, String newPassword) {
        hindProgressDialog();
        if (result == 20000) {
            showToast(com.mm.logic.R.string.common_msg_pwd_modify_success, 20000);
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            // The stored device password is the result of passing the account password and the new
            // password to AesEncrypt256, saved through the DAO for the account name from
            // getUsername(3).
            String pwd = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getUserProvider().getPassword(), newPassword);
            deviceEntity.setPassWord(pwd);
            deviceDao.updateDevice(deviceEntity);
            // Drop the device's current login session
            LoginModule.instance().logOut(deviceEntity.toDevice().getId());

            // After logout the device is wrapped in a one-item list so its login parameters, built
            // with the account password, can be registered again with the P2P layer.
            List<DeviceEntity> deviceEntities = new ArrayList<>();
            deviceEntities.add(deviceEntity);
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(deviceEntities,ProviderManager.getUserProvider().getPassword()));
            exitActivity();
        } else if (result == 40035) {
            showToast(com.mm.logic.R.string.common_msg_pwd_modify_pwd_error, Toast.LENGTH_SHORT);
        } else {
            showToast(com.mm.logic.R.string.common_msg_pwd_modify_faild, Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onModifyPwdResult2(int result, String newPassword) {
        hindProgressDialog();
        if (result == 0) {
            showToast(com.mm.logic.R.string.common_msg_pwd_modify_success, 20000);
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            String pwd = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getUserProvider().getPassword(), newPassword);
            deviceEntity.setPassWord(pwd);
            deviceDao.updateDevice(deviceEntity);
            // Drop the device's current login session
            LoginModule.instance().logOut(deviceEntity.toDevice().getId());

            List<DeviceEntity> deviceEntities = new ArrayList<>();
            deviceEntities.add(deviceEntity);
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(deviceEntities,ProviderManager.getUserProvider().getPassword()));
            exitActivity();
        } else if (result == -2147483531
                || result == -2147483498
                ||result == -2147483548) {
            showToast(com.mm.logic.R.string.common_msg_pwd_modify_pwd_error, Toast.LENGTH_SHORT);
        } else {
            showToast(com.mm.logic.R.string.common_msg_pwd_modify_faild, Toast.LENGTH_SHORT);
        }
    }

}
