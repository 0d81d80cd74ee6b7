/*
 * Collects a device-card password and its confirmation, and enables confirm while the first field
 * is non-empty after trimming. On confirm the pair is checked by StringHelper.checkDevPwd. If it
 * passes, the device list from the intent extra allDevice is encoded with the trimmed password,
 * and the result is shown on QRCodeActivity. The result that screen returns decides how this one
 * closes: OK is passed on to the caller, and a cancel finishes without setting a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.buss.commonmodule.device.DeviceModule;

import java.util.ArrayList;

/**
 * 设备卡片密码
 */
public class DeviceManagerDeviceCardPwdActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView confirmText;
    /**
     * The password the encoding uses; only this field decides the confirm button's state.
     */
    private PasswordEditTextEasy4Ip oldPasswordEdit;
    /**
     * Confirmation field; only validatePassword reads it.
     */
    private PasswordEditTextEasy4Ip newPasswordEdit;

    /**
     * Filled in initData from the allDevice extra and handed whole to the encoder.
     */
    private ArrayList<Device> deviceList;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_manager_devicecard_pwd);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        confirmText = (TextView)findViewById(R.id.title_right_text);
        // Starts disabled and dimmed until updateConfirmState sees text in the first field.
        confirmText.setEnabled(false);
        confirmText.setAlpha(0.5f);
        confirmText.setOnClickListener(this);
        oldPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        newPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        // Input passes WordInputFilter(" ") and is capped at 32 characters.
        oldPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" "),new InputFilter.LengthFilter(32)});
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
                                                 @Override
                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable s) {
                                                     updateConfirmState();
                                                 }
                                             }
        );
        showSoftInputFromWindow(oldPasswordEdit);
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
                                                 @Override
                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable s) {
                                                     // Edits here also trigger the check, but
                                                     // updateConfirmState reads only the first field, so
                                                     // this field alone never changes the button.
                                                     updateConfirmState();
                                                 }
                                             }
        );
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Unchecked cast of the Serializable extra to the device list type.
        deviceList = (ArrayList<Device>) getIntent().getSerializableExtra("allDevice");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. A cancel finishes without setting a result, OK passes
        // RESULT_OK on to this screen's caller, and any other result code leaves the screen open.
        if(resultCode == RESULT_CANCELED){
            finish();
        }else if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            if(!validatePassword()){
                return;
            }
            // Validation reads the untrimmed text, but the encoding uses the trimmed text.
            String encodeResult = DeviceModule.getInstance().encodeDevices(deviceList,oldPasswordEdit.getText().toString().trim());
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("encodeResult",encodeResult);
            // Request code 88 starts the QR screen; onActivityResult looks only at the result
            // code.
            startActivityForResult(intent, 88);
        }
    }

    protected void updateConfirmState() {
        // For example, "   " trims to length 0, so the button stays disabled.
        if(oldPasswordEdit.getText().toString().trim().length() > 0){
            confirmText.setEnabled(true);
            confirmText.setAlpha(1);
        }else{
            confirmText.setEnabled(false);
            confirmText.setAlpha(0.5f);
        }
    }

    /**
     * 检验输入密码是否符合规范
     *
     * @return true:符合,false:不符合
     */
    protected boolean validatePassword() {

        // Read raw, without trimming, unlike the text passed to the encoder.
        String oldPassword = oldPasswordEdit.getText().toString();
        // Each of 60001 (the confirmation differs), 60002 and 60003 shows its own toast and
        // blocks, and any other value passes.
        int ret = StringHelper.checkDevPwd(oldPassword, newPasswordEdit.getText().toString());
        if (ret == 60001) {
            showToastInfo(R.string.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);
            return false;
        } else if (ret == 60002) {
            showToastInfo(R.string.device_password_rule, Toast.LENGTH_SHORT);
            return false;
        } else if (ret == 60003) {
            showToastInfo(R.string.device_password_rule_length, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

}
