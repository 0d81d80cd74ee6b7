/*
 * Changes a cloud device's password from an old and a new value. Save is enabled only while both
 * fields hold non-blank text. On submit, the new password is checked by StringHelper.checkDevPwd,
 * a progress dialog is shown, and a task is picked by device platform. The two result callbacks
 * share one success path, which broadcasts DEVICE_PWD_MODIFY, logs the device out, re-adds it for
 * P2P login, stores the password AES-encrypted in DeviceDao and closes the screen. They differ
 * only in which codes mean success and which mean a wrong password. The progress dialog is
 * dismissed on every result, on back and on destroy.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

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
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceModifyPwdActivity extends BaseMvpActivity implements ModifyDevPwdTask.OnModifyPwdResultListener, ModifyPwdTask.ModifyPwdListener {
    private PasswordEditTextEasy4Ip newPwdEdit;
    private PasswordEditTextEasy4Ip oldPwdEdit;
    private PwdStrengthBar pwdStrengthBar;
    private DeviceEntity deviceEntity;
    private TextView saveText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentExtras();
        setContentView(R.layout.device_module_cloud_device_modify_password);
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before super.onDestroy closes it while the window still exists.
        dismissProgress();
        super.onDestroy();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through exitPage so the progress dialog is closed first; returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadIntentExtras(){
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    private void dismissProgress() {
        hideProgressDialog();
    }

    private void exitPage(){
        dismissProgress();
        finish();
    }

    private void initViews(){
        TextView titleCenterText = (TextView)findViewById(R.id.title_center);
        titleCenterText.setText(R.string.device_force_change_pwd_title);

        ImageView backImage = (ImageView)findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                exitPage();
            }
        });

        saveText = (TextView) findViewById(R.id.title_right_text);
        saveText.setText(getResources().getString(R.string.common_save));
        saveText.setVisibility(View.VISIBLE);
        // Save starts disabled at half alpha; only updateSaveButtonState turns it on.
        saveText.setEnabled(false);
        saveText.setAlpha(0.5f);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideSoftKeyBoard();
                submitNewPassword();
            }
        });

        oldPwdEdit = (PasswordEditTextEasy4Ip)findViewById(R.id.password_old_text);
        showSoftInputFromWindow(oldPwdEdit);
        oldPwdEdit.setFilters(new InputFilter[]{ new WordInputFilter(" ") });
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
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
        newPwdEdit = (PasswordEditTextEasy4Ip)findViewById(R.id.password_new_text);
        // The new password gets three filters. First is the same filter as the old field. Second
        // is a filter built from a regex whose class excludes ASCII letters, digits and the listed
        // punctuation. Third caps the length at 32 characters.
        newPwdEdit.setFilters(new InputFilter[]{ new WordInputFilter(" "), new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        pwdStrengthBar = (PwdStrengthBar)findViewById(R.id.device_new_pwd_strength);
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The strength is recomputed from the whole text on every edit, and the save state
                // is refreshed afterwards.
                pwdStrengthBar.updateBar(StringHelper.getPwdStrength(s.toString()));
                updateSaveButtonState();
            }
        });
        pwdStrengthBar.setVisibility(View.GONE);
    }

    /**
     * Lengths are measured after trimming, so an old value of two spaces with a new value "abc"
     * keeps save disabled.
     */
    protected void updateSaveButtonState() {
        if (oldPwdEdit.getText().toString().trim().length() > 0
                && newPwdEdit.getText().toString().trim().length() > 0) {
            saveText.setEnabled(true);
            saveText.setAlpha(1.0f);
        } else {
            saveText.setEnabled(false);
            saveText.setAlpha(0.5f);
        }
    }

    private void submitNewPassword(){
        // Both arguments are the trimmed new password. Codes 60001, 60002 and 60003 each stop the
        // submission with their own toast; any other value goes on to the request.
        int constainValue = StringHelper.checkDevPwd(newPwdEdit.getText().toString().trim(), newPwdEdit.getText().toString().trim());
        if(constainValue == 60001){
            showToastInfo(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), Toast.LENGTH_SHORT);
            return;
        }else if(constainValue == 60002){
            showToastInfo(getResources().getString(R.string.device_password_rule), Toast.LENGTH_SHORT);
            return;
        }else if(constainValue == 60003){
            showToastInfo(getResources().getString(R.string.common_password_inconformity_rules), Toast.LENGTH_SHORT);
            return;
        }

        // The dialog stays up until a result callback, exitPage or onDestroy hides it.
        showProgressDialog(R.string.common_msg_wait, false);
        // deviceEntity must be non-null from here on, since its platform and fields are read
        // directly.
        LogUtil.d("tkr", "deviceEntity.getDevPlatform():" + deviceEntity.getDevPlatform());
        // Platform 2 sends the SN, the device user name and both trimmed passwords. Every other
        // platform sends the whole entity plus the account's encrypt key.
        if (deviceEntity.getDevPlatform() == 2) {
            new ModifyPwdTask(deviceEntity.getSN(), deviceEntity.getUserName(), oldPwdEdit.getEditableText().toString().trim(), newPwdEdit.getEditableText().toString().trim(), this).execute("");
        } else {
            String pid = ProviderManager.getUserProvider().getEncryptKey();
            new ModifyDevPwdTask(deviceEntity, oldPwdEdit.getEditableText().toString().trim(),
                    newPwdEdit.getEditableText().toString().trim(), pid, CloudDeviceModifyPwdActivity.this).execute("");
        }
    }

    @Override
    public void onModifyPwdResult(int resultCode, String pwd) {
        LogUtil.d("jdoe", "onModifyPwdResult result:" + resultCode);
        dismissProgress();
        // 20000 is success, 3036 shows the password-error toast, and every other code shows the
        // general failure toast; the screen stays open on failure.
        if (resultCode == 20000) {
            Bundle data = new Bundle();
            data.putInt("deviceId", deviceEntity.toDevice().getId());
            data.putString("devPassword", pwd);
            // Listeners receive the device id and the new password in plain text.
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, data);
            showToastInfo(R.string.common_msg_pwd_modify_success, AppDefine.TOAST_COMPLETE_CODE);
            // The device is logged out and then re-added through LoginSAASModule, using login
            // parameters built from this single entity with the account encrypt key.
            LoginModule.instance().logOut(deviceEntity.toDevice().getId());
            List<DeviceEntity> deviceEntities = new ArrayList<DeviceEntity>();
            deviceEntities.add(deviceEntity);
            LoginSAASModule.instance().addP2PDevices(
                    LoginSAASModule.instance().getDeviceLoginParams(deviceEntities, ProviderManager.getUserProvider().getEncryptKey()));
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            // The locally stored copy is the new password AES-encrypted with the account encrypt
            // key. It is written to the DeviceDao of the account returned by getUsername(3).
            String devPwd_aes = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getUserProvider().getEncryptKey(),pwd);
            deviceEntity.setPassWord(devPwd_aes);
            deviceDao.updateDevice(deviceEntity);
            exitPage();
        } else if (resultCode == 3036) {
            showToastInfo(R.string.common_msg_pwd_modify_pwd_error, Toast.LENGTH_SHORT);
        }else {
            showToastInfo(R.string.common_msg_pwd_modify_faild, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onModifyPwdResult2(int resultCode, String pwd) {
        dismissProgress();
        // Success here is 0. Any of the three listed negative codes shows the password-error
        // toast, and all other codes show the general failure toast.
        if (resultCode == 0) {
            Bundle data = new Bundle();
            data.putInt("deviceId", deviceEntity.toDevice().getId());
            data.putString("devPassword", pwd);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, data);
            showToastInfo(R.string.common_msg_pwd_modify_success, AppDefine.TOAST_COMPLETE_CODE);
            LoginModule.instance().logOut(deviceEntity.toDevice().getId());
            List<DeviceEntity> deviceEntities = new ArrayList<DeviceEntity>();
            deviceEntities.add(deviceEntity);
            LoginSAASModule.instance().addP2PDevices(
                    LoginSAASModule.instance().getDeviceLoginParams(deviceEntities, ProviderManager.getUserProvider().getEncryptKey()));
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            String devPwd_aes = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getUserProvider().getEncryptKey(),pwd);
            deviceEntity.setPassWord(devPwd_aes);
            deviceDao.updateDevice(deviceEntity);
            exitPage();
        } else if (resultCode == -2147483531 || resultCode == -2147483498 || resultCode == -2147483548) {
            showToastInfo(R.string.common_msg_pwd_modify_pwd_error, Toast.LENGTH_SHORT);
        }else {
            showToastInfo(R.string.common_msg_pwd_modify_faild, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The MVP hooks are left empty; the screen is built in onCreate.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }
}
