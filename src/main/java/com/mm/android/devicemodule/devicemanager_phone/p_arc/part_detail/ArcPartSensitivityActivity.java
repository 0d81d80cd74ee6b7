/*
 * Lets the user pick one of three sensitivity levels for an alarm accessory and, on save, sends
 * the choice to the device through the SaaS provider on a background RxThread. initData reads the
 * device, the part and its current ArcPartInfo from the launch bundle and marks the matching level
 * view. Each tap on a level view calls updateSelection, which stores the level in sensitivity and
 * moves the selected state. Save sends that stored level, and a true reply posts a
 * DeviceManagerCommonEvent with the new value before closing the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;

/**
 * DESCRIPTION: 灵敏度设置界面
 */
public class ArcPartSensitivityActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Read in doTask when a save request runs, so both device fields must have come from the
     * bundle by then.
     */
    private AlarmPartEntity devicePart;
    private DeviceEntity deviceEntity;

    private ImageView value1View, value2View, value3View;
    private ArcPartInfo partInfo;

    /**
     * Levels 1, 2 and 3 map to value1View, value2View and value3View in that order.
     */
    private final int levelOne = 1;
    private final int levelTwo = 2;
    private final int levelThree = 3;
    /**
     * Level most recently passed to updateSelection; it stays 0 if the bundle carries no part
     * info.
     */
    private int sensitivity;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sensitivity);
    }

    @Override
    protected void initView() {
        initTitleBar();
        value1View = (ImageView) findViewById(R.id.sensitivity_iv_value_1);
        value2View = (ImageView) findViewById(R.id.sensitivity_iv_value_2);
        value3View = (ImageView) findViewById(R.id.sensitivity_iv_value_3);

        value1View.setOnClickListener(this);
        value2View.setOnClickListener(this);
        value3View.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // With no bundle every field stays null, and a later save just closes the screen because
        // partInfo is null.
        Bundle bundle = getBundle();
        if (bundle != null) {
            deviceEntity = (DeviceEntity) bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo)bundle.getSerializable("ArcPartInfo");
            if (partInfo != null) {
                sensitivity = partInfo.getSensitivity();
                // updateSelection selects the image views, so they must already have been looked
                // up.
                updateSelection(partInfo.getSensitivity());
            }
        }
    }

    private void initTitleBar() {
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeft.setOnClickListener(this);
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.sensitivity);

        TextView titleRight = (TextView) findViewById(R.id.title_right_text);
        titleRight.setText(R.string.common_save);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Sends the level stored by the last updateSelection call rather than reading the
            // views' selected state.
            saveSensitivity(sensitivity);
        } else if (id == R.id.sensitivity_iv_value_1) {
            updateSelection(levelOne);
        } else if (id == R.id.sensitivity_iv_value_2) {
            updateSelection(levelTwo);
        } else if (id == R.id.sensitivity_iv_value_3) {
            updateSelection(levelThree);
        }
    }

    private void saveSensitivity(final int value) {
        // An unchanged level skips the network call and just closes the screen; for example, a
        // part at level 2 with level 2 tapped again finishes at once.
        if (partInfo != null && value != partInfo.getSensitivity()) {
            showProgressDialog(R.string.common_msg_wait, false);
            // A what of 1 carries the boolean result from doTask; any other what is cast to
            // BusinessException and shown as a localized short toast.
            final LCBusinessHandler handler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    hideProgressDialog();
                    if (msg.what == 1) {
                        boolean result = (boolean) msg.obj;
                        if (result) {
                            Bundle bundle = new Bundle();
                            // Subscribers to this event read the new level under the
                            // "integer_param" key.
                            bundle.putInt("integer_param", value);
                            EventBus.getDefault().post(
                                    new DeviceManagerCommonEvent(
                                            "device_arc_part_modify_sensitivity", bundle));
                            finish();
                        } else {
                            // The screen stays open on a false reply, so the user can save again.
                            showToast(R.string.motion_area_save_failed);
                        }
                    } else {
                        BusinessException e = (BusinessException) msg.obj;
                        String errorTip = UniBusinessErrorTip.getErrorTip(e, ArcPartSensitivityActivity.this, new int[0]);
                        showToastInfo(errorTip, Toast.LENGTH_SHORT);
                    }
                }
            };

            BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    String deviceId = deviceEntity.getSN();
                    String user = deviceEntity.getUserName();
                    String psw = deviceEntity.getRealPwd();
                    String sn = devicePart.getSn();
                    boolean result = ProviderManager.getSaasService().setPartSensitivity(
                        deviceId, user,psw, sn, value, 15000);
                    // Posting with what 1 routes the result into the success branch of the
                    // handler.
                    handler.obtainMessage(1, result).sendToTarget();
                }
            };
            new RxThread().createThread(task);
        } else {
            finish();
        }
    }

    /**
     * The level is stored before the checks, so a value outside 1 to 3 is kept but leaves every
     * view's selected state unchanged; for 1 to 3 exactly one view ends up selected.
     */
    void updateSelection(int selectedSensitivity) {
        sensitivity = selectedSensitivity;
        if (selectedSensitivity == levelOne) {
            value1View.setSelected(true);
            value2View.setSelected(false);
            value3View.setSelected(false);
        } else if (selectedSensitivity == levelTwo) {
            value1View.setSelected(false);
            value2View.setSelected(true);
            value3View.setSelected(false);
        } else if (selectedSensitivity == levelThree) {
            value1View.setSelected(false);
            value2View.setSelected(false);
            value3View.setSelected(true);
        }
    }
}
