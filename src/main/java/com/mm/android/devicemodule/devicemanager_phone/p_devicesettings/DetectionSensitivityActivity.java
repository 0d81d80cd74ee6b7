/*
 * Lets the user pick a detection sensitivity level from 1 to 6 for a device, save it, and return
 * the saved level to the caller. onCreate reads the device, starting level and two capability
 * flags from the launch intent, hides the sixth level for some device types, and highlights the
 * starting level. Tapping a level updates selectedSensitivity, enables the save text and sets the
 * title views' tags to 1; the back button reads those tags to decide whether to ask before
 * leaving. Saving picks one of three provider calls from the flags and hands it to RxThread, and
 * resultHandler receives the outcome, closes the progress dialog and finishes with RESULT_OK on
 * success.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DetectionSensitivityActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * Read from the "device" extra; onCreate calls getCloudDevice() on it without a null check, so
     * callers must supply this extra.
     */
    private Device device; // 设备
    /**
     * Taken from the "sensitivity" extra and -1 when that is absent; -1 is outside 1..6, so
     * selectSensitivity leaves every level unhighlighted.
     */
    private int initialSensitivity;
    /**
     * The level that will be saved; read by each doTask when the request is sent and returned as
     * the "value" extra on success.
     */
    private int selectedSensitivity;
    /**
     * From the "ability" extra, false by default; used only when supportsComsenAbility is false.
     */
    private boolean supportsAbility;
    /**
     * From the "abilityCOMSEN" extra, false by default; when true it overrides supportsAbility and
     * routes saving through the device lookup in saveSensitivityByCloud.
     */
    private boolean supportsComsenAbility;

    private ImageView sensitivityView1;
    private ImageView sensitivityView2;
    private ImageView sensitivityView3;
    private ImageView sensitivityView4;
    private ImageView sensitivityView5;
    private ImageView sensitivityView6;
    private TextView titleRightText;

    /**
     * Receives the result of every save path. what 1 carries a Boolean in obj; any other what,
     * such as the 2 sent when no local device entry is found, shows the error tip for arg1, which
     * obtainMessage(2) leaves at 0.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so the progress dialog opened in onClick closes on both
            // success and error.
            hideProgressDialog();
            if (msg.what == 1) {
                boolean isSuccess = (boolean) msg.obj;
                if (isSuccess) {
                    showToastInfo(getString(
                            R.string.common_msg_save_cfg_success));
                    Intent intent = new Intent();
                    // The caller reads the saved level from the "value" extra; on failure the
                    // activity stays open so the user can retry.
                    intent.putExtra("value", selectedSensitivity);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToastInfo(getString(R.string.emap_save_failed));
                }
            } else {
                showToastInfo(UniBusinessErrorTip.getErrorTip(msg.arg1, getBaseContext()));
            }

        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_detection_sensitivity);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        initialSensitivity = getIntent().getIntExtra("sensitivity", -1);
        supportsAbility = getIntent().getBooleanExtra("ability", false);
        supportsComsenAbility = getIntent().getBooleanExtra("abilityCOMSEN", false);

        initTitleBar();
        sensitivityView1 = (ImageView) findViewById(R.id.device_manager_sensitivity_1);
        sensitivityView2 = (ImageView) findViewById(R.id.device_manager_sensitivity_2);
        sensitivityView3 = (ImageView) findViewById(R.id.device_manager_sensitivity_3);
        sensitivityView4 = (ImageView) findViewById(R.id.device_manager_sensitivity_4);
        sensitivityView5 = (ImageView) findViewById(R.id.device_manager_sensitivity_5);
        sensitivityView6 = (ImageView) findViewById(R.id.device_manager_sensitivity_6);
        // these device types only offer five levels
        if (device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 14 || device.getCloudDevice().getDeviceType() == 13){
            findViewById(R.id.device_manager_sensitivity_6_layout).setVisibility(View.GONE);
            findViewById(R.id.device_manager_sensitivity_text_6_layout).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.device_manager_sensitivity_text_5)).setText("5(MAX)");
        }
        // Type 15 gets the same five-level layout only when the cloud device lacks the COMSEN
        // ability; with it, all six levels stay visible.
        if (device.getCloudDevice().getDeviceType() == 15 && !device.getCloudDevice().hasAbility("COMSEN")){
            findViewById(R.id.device_manager_sensitivity_6_layout).setVisibility(View.GONE);
            findViewById(R.id.device_manager_sensitivity_text_6_layout).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.device_manager_sensitivity_text_5)).setText("5(MAX)");
        }
        sensitivityView1.setOnClickListener(this);
        sensitivityView2.setOnClickListener(this);
        sensitivityView3.setOnClickListener(this);
        sensitivityView4.setOnClickListener(this);
        sensitivityView5.setOnClickListener(this);
        sensitivityView6.setOnClickListener(this);
        // A starting level of 6 on a five-level device would highlight the hidden sixth view, so
        // no level appears selected.
        selectSensitivity(initialSensitivity);
        // Save stays disabled from initTitleBar until a level is tapped, so the starting level is
        // never sent without a tap.
        selectedSensitivity = initialSensitivity;
    }

    private void initTitleBar() {
        ImageView leftIv = (ImageView) findViewById(R.id.title_left_image);
        leftIv.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftIv.setOnClickListener(this);
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setText(R.string.common_save);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(this);
        // Tag 0 marks no unsaved change; any level tap in onClick sets it to 1, which the back
        // button checks.
        titleRightText.setTag(0);
        titleRightText.setEnabled(false);
        titleRightText.setAlpha(0.5f);
        ((TextView) findViewById(R.id.title_center)).setText(getResources().getString(R.string.device_function_stall_value));
    }

    /**
     * Clears all six views first, so exactly one stays selected; any level outside 1..6, such as
     * the default -1, is ignored and the previous highlight is kept. A level of 6 falls through to
     * the final else branch.
     */
    private void selectSensitivity(int level) {
        if (level >= 1 && level <= 6) {
            sensitivityView1.setSelected(false);
            sensitivityView2.setSelected(false);
            sensitivityView3.setSelected(false);
            sensitivityView4.setSelected(false);
            sensitivityView5.setSelected(false);
            sensitivityView6.setSelected(false);
            if (level == 1) {
                sensitivityView1.setSelected(true);
            } else if (level == 2) {
                sensitivityView2.setSelected(true);
            } else if (level == 3) {
                sensitivityView3.setSelected(true);
            } else if (level == 4) {
                sensitivityView4.setSelected(true);
            } else if (level == 5) {
                sensitivityView5.setSelected(true);
            } else {
                sensitivityView6.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            // The null checks guard the int cast, which would throw on a null tag;
            // title_right_image has a tag only after a level tap. Either tag equal to 1 means a
            // level was tapped, so the user is asked before leaving.
            if ((findViewById(R.id.title_right_image).getTag() != null && (int) findViewById(R.id.title_right_image).getTag() == 1)
                    || (findViewById(R.id.title_right_text).getTag() != null && (int) findViewById(R.id.title_right_text).getTag() == 1)) {
                new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_back_tips)
                        .setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                setResult(RESULT_CANCELED);
                                finish();
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        if (id == R.id.title_right_image || id == R.id.title_right_text) {
            // The range check means a save tap can never send the -1 default.
            if (selectedSensitivity >= 1 && selectedSensitivity <= 6) {
                // 保存
                showProgressDialog(R.string.common_msg_wait, false);
                // Priority order: COMSEN first, then the general ability flag, then the plain
                // call.
                if (supportsComsenAbility) {
                    saveSensitivityByCloud();
                } else if (supportsAbility) {
                    saveSensitivityWithAbility();
                } else {
                    saveSensitivityPlain();
                }
            }
            return;
        }
        if (id == R.id.device_manager_sensitivity_1) {
            selectedSensitivity = 1;
            titleRightText.setEnabled(true);
            titleRightText.setAlpha(1.0f);
        } else if (id == R.id.device_manager_sensitivity_2) {
            selectedSensitivity = 2;
            titleRightText.setEnabled(true);
            titleRightText.setAlpha(1.0f);
        } else if (id == R.id.device_manager_sensitivity_3) {
            selectedSensitivity = 3;
            titleRightText.setEnabled(true);
            titleRightText.setAlpha(1.0f);
        } else if (id == R.id.device_manager_sensitivity_4) {
            selectedSensitivity = 4;
            titleRightText.setEnabled(true);
            titleRightText.setAlpha(1.0f);
        } else if (id == R.id.device_manager_sensitivity_5) {
            selectedSensitivity = 5;
            titleRightText.setEnabled(true);
            titleRightText.setAlpha(1.0f);
        } else if (id == R.id.device_manager_sensitivity_6) {
            selectedSensitivity = 6;
            titleRightText.setEnabled(true);
            titleRightText.setAlpha(1.0f);
        }
        // Only level taps reach this point because the back and save branches return early; the
        // change is marked even when the tapped level equals the starting one.
        findViewById(R.id.title_right_image).setTag(1);
        findViewById(R.id.title_right_text).setTag(1);

        selectSensitivity(selectedSensitivity);
    }

    /**
     * Looks up the locally stored DeviceEntity for the current account, using device.getIp() as
     * the SN key, and sends that entity's SN, user name and real password with the level and a
     * 15000 timeout argument. If no entity is found it sends what 2 instead of calling the
     * provider.
     */
    private void saveSensitivityByCloud() {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {

            @Override
            public void doTask() throws BusinessException {
                DeviceEntity deviceEntity = DeviceDao.getInstance(
                        DetectionSensitivityActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3))
                        .getDeviceBySN(device.getIp());
                if (deviceEntity != null) {
                    String sn = deviceEntity.getSN();
                    String diviceUsername = deviceEntity.getUserName();
                    String devicePassward = deviceEntity.getRealPwd();
                    boolean value = ProviderManager.getDeviceSettingProvider().setDetectionSensitivityBySN(sn, diviceUsername,
                            devicePassward, selectedSensitivity, 15000);
                    // Posts straight to resultHandler, while the other two save paths go through
                    // getHander().
                    resultHandler
                            .obtainMessage(1, value)
                            .sendToTarget();
                }else{
                    resultHandler
                            .obtainMessage(2)
                            .sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Sends device.getIp(), the fixed string "0", the level and a 15000 timeout argument to the
     * ability-aware provider call; the boolean result is posted as what 1 only when getHander()
     * returns a handler.
     */
    public void saveSensitivityWithAbility() {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {

            @Override
            public void doTask() throws BusinessException {
                boolean value = ProviderManager.getDeviceSettingProvider().setDetectionSensitivityWithAbility(device.getIp(),
                        "0", selectedSensitivity, 15000);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, value).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Same flow as saveSensitivityWithAbility but with the provider's plain
     * setDetectionSensitivity call, used when neither capability flag is set.
     */
    public void saveSensitivityPlain() {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {

            @Override
            public void doTask() throws BusinessException {
                boolean value = ProviderManager.getDeviceSettingProvider().setDetectionSensitivity(device.getIp(),
                        "0", selectedSensitivity, 15000);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, value).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
    }
}
