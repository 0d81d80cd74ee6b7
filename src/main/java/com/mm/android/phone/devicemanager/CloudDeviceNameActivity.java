/*
 * Edits a cloud device's display name. The device comes from the "device" extra, its current name
 * prefills a filtered text field, and the save button validates the new name and sends it through
 * a background task keyed by serial number. Platform 2 devices use SetDevNameTask and others use
 * ModifyDevNameTask. A result of 20000 in either callback saves the name to the per-account
 * DeviceDao and returns the updated device with RESULT_OK; other results leave the screen open
 * with a failure toast.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

public class CloudDeviceNameActivity extends BaseActivity implements ModifyDevNameTask.ModifyDevNameListener ,SetDevNameTask.ModifyDevNameListener{
    private ImageView leftImage;
    private TextView titleCenter;
    private ClearPasswordEditText nameEdit;
    /**
     * Can be null when the extra is missing; initViews and saveName check for that before use, and
     * a task is only started with a non-null device.
     */
    private DeviceEntity deviceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_name);
        initDevice();
        initViews();
    }

    private void initDevice() {
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    private void initViews() {
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED and no data.
                finish();
            }
        });

        titleCenter = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        titleCenter.setText(getResources().getString(com.mm.logic.R.string.cloud_device_name));
        ImageView rightImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        rightImage.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        rightImage.setVisibility(View.VISIBLE);

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
        nameEdit = (ClearPasswordEditText) findViewById(com.mm.logic.R.id.name_text);
        nameEdit.setNeedEye(false);
        // Code-point ranges covering emoji, pictographs, transport symbols, miscellaneous symbols
        // and dingbats, passed to WordInputFilter together with a 63-character length cap.
        String regexEx = "[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]";
        nameEdit.setFilters(new InputFilter[]{
                new WordInputFilter(regexEx),
                new InputFilter.LengthFilter(63),
        });
        if (deviceEntity != null) {
            nameEdit.setText(deviceEntity.getDeviceName());
            // Puts the cursor at the end of the prefilled name.
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
    }

    private void saveName() {
        // Checks run in order (blank, fails UIUtility.a, longer than 80 after trimming, unchanged,
        // no device), and the first match stops the save.
        if (nameEdit.getEditableText().toString().trim().length() == 0) {
            showToast(com.mm.logic.R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            return;
        }
        if(!UIUtility.a(nameEdit.getText().toString().trim())){
            showToast(getString(com.mm.logic.R.string.common_name_invalid), Toast.LENGTH_SHORT);
            return;
        }
        if (nameEdit.getText().toString().trim().length()>80){
            showToast(getString(com.mm.logic.R.string.remote_chn_chn_name_too_long), Toast.LENGTH_SHORT);
            return;
        }
        // An unchanged name, compared after trimming, closes the screen with no request and no
        // result; for example "Cam1 " against a stored "Cam1" counts as unchanged.
        if (deviceEntity != null && deviceEntity.getDeviceName().equals(nameEdit.getEditableText().toString().trim())) {
            finish();
            return;
        }
        // Without a device there is nothing to rename: the failure is shown and the screen stays.
        if (deviceEntity == null) {
            showToast(com.mm.logic.R.string.cloud_device_modify_dev_name_fail, Toast.LENGTH_SHORT);
            return;
        }
        hindSoftKeyboard();
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);

        // Both tasks take the serial number and the trimmed name; only platform value 2 selects
        // SetDevNameTask.
        if(deviceEntity.getDevPlatform()==2){
            new SetDevNameTask(deviceEntity.getSN(), nameEdit.getEditableText().toString().trim(), this).execute("");
        }else{
            new ModifyDevNameTask(deviceEntity.getSN(), nameEdit.getEditableText().toString().trim(), this).execute("");
        }
    }

    @Override
    public void onModifyDevNameResult(int result, String name) {
        hindProgressDialog();
        if(result == 20000){
            showToast(com.mm.logic.R.string.cloud_device_modify_dev_name_success, 20000);
            deviceEntity.setDeviceName(name);
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            deviceDao.updateDevice(deviceEntity);
            Intent intent = new Intent();
            intent.putExtra("device",deviceEntity);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            showToast(com.mm.logic.R.string.cloud_device_modify_dev_name_fail, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onModifyDevNameResult2(int result, String name) {
        hindProgressDialog();
        if(result == 20000){
            showToast(com.mm.logic.R.string.cloud_device_modify_dev_name_success, 20000);
            deviceEntity.setDeviceName(name);
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            deviceDao.updateDevice(deviceEntity);
            Intent intent = new Intent();
            intent.putExtra("device",deviceEntity);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            showToast(com.mm.logic.R.string.cloud_device_modify_dev_name_fail, Toast.LENGTH_SHORT);
        }
    }

}
