/*
 * Edits a cloud device's name and hands the new name back to the screen that started it. The field
 * is prefilled with the current name and limited by character and length filters. Save trims the
 * input, rejects an empty name and closes without a result when the name is unchanged. Otherwise
 * it shows progress and runs SetDevNameTask for platform 2 or ModifyDevNameTask for any other
 * platform. On code 20000 either result callback starts a background SAAS rename, updates the
 * entity and DeviceDao, and returns RESULT_OK with "deviceName".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

public class CloudDeviceNameActivity extends BaseMvpActivity implements ModifyDevNameTask.ModifyDevNameListener, SetDevNameTask.ModifyDevNameListener {

    private TextView titleCenterText;
    private ImageView backImage;
    private ClearPasswordEditText nameEdit;
    private DeviceEntity deviceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_cloud_device_name);
        loadIntentExtras();
        initViews();
    }

    private void loadIntentExtras() {
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setText(getResources().getString(R.string.cloud_device_name));

        final TextView saveText = (TextView) findViewById(R.id.title_right_text);
        saveText.setText(getResources().getString(R.string.common_save));
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitName();
            }
        });
        nameEdit = (ClearPasswordEditText) findViewById(R.id.name_text);
        nameEdit.setNeedEye(false);
        // The regex class excludes ASCII letters, digits, '-', the CJK unified ideograph range,
        // '_' and '@'. NameLengthFilter caps the name at 32 units as that filter counts them.
        nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]")
                ,new NameLengthFilter(32)});

        if(null != deviceEntity){
            nameEdit.setText(deviceEntity.getDeviceName());
            // Places the cursor after the prefilled name.
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
    }

    private void submitName() {
        String text = nameEdit.getEditableText().toString().trim();
        // Input made only of whitespace trims to length 0 and counts as empty.
        if(text.length() == 0){
            showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            return;
        }

        // An unchanged name finishes without setting a result, so the caller sees no RESULT_OK and
        // keeps its text. deviceEntity must be non-null after this point, because its platform is
        // read below.
        if(null != deviceEntity && deviceEntity.getDeviceName().equals(nameEdit.getEditableText().toString().trim())){
            finish();
            return;
        }
        hideSoftKeyBoard();
        showProgressDialog(R.string.common_msg_wait, false);
        LogUtil.d("tkr", "deviceEntity.getDevPlatform():" + deviceEntity.getDevPlatform());
        if (deviceEntity.getDevPlatform() == 2) {
            new SetDevNameTask(deviceEntity.getSN(), nameEdit.getEditableText()
                    .toString().trim(), this).execute("");
        } else {
            new ModifyDevNameTask(deviceEntity.getSN(), nameEdit.getEditableText()
                    .toString().trim(), this).execute("");
        }
    }

    @Override
    public void onModifyDevNameResult(int resultCode, String name) {
        hideProgressDialog();
        // Any code other than 20000 keeps the screen open with a failure toast, so the user can
        // retry.
        if(resultCode == 20000){
            // The SAAS rename reads the field text when its thread runs, not the name passed to
            // this callback.
            updateDeviceNameRemote();
            showToastInfo(R.string.cloud_device_modify_dev_name_success, AppDefine.TOAST_COMPLETE_CODE);
            deviceEntity.setDeviceName(name);
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            deviceDao.updateDeviceName(deviceEntity.getSN(), name);
            Intent intent = new Intent();
            intent.putExtra("deviceName", name);
            // CloudDeviceEditActivity reads "deviceName" when this result returns with its request
            // code 111.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else{
            showToastInfo(R.string.cloud_device_modify_dev_name_fail, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onModifyDevNameResult2(int resultCode, String name) {
        hideProgressDialog();
        if(resultCode == 20000) {
            updateDeviceNameRemote();
            showToastInfo(R.string.cloud_device_modify_dev_name_success, AppDefine.TOAST_COMPLETE_CODE);
            deviceEntity.setDeviceName(name);
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            deviceDao.updateDeviceName(deviceEntity.getSN(), name);
            Intent intent = new Intent();
            intent.putExtra("deviceName", name);
            setResult(Activity.RESULT_OK, intent);
            Bundle params = new Bundle();
            params.putString("deviceName", name);
            // Only this callback also posts the update_arc_device_name event carrying the new
            // name.
            new DeviceManagerCommonEvent("update_arc_device_name", params).notifyEvent();
            finish();
        }else{
            showToastInfo(R.string.cloud_device_modify_dev_name_fail, Toast.LENGTH_SHORT);
        }
    }

    private void updateDeviceNameRemote() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The call uses a 15000 timeout. A BusinessException is only printed, so a
                    // failed remote rename gives the user no feedback.
                    ProviderManager.getSaasService().modifyDeviceName(deviceEntity.getSN(), nameEdit.getEditableText().toString().trim(),"",15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }).start();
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
