/*
 * Edits a part's volume level (1 to 3) and beep indication and saves both to the device in one
 * background call. initData reads the device, part and part info from the bundle and preselects
 * the current values. Taps on the three level icons and on the switch change only local view
 * state. Saving runs setArcPartVolume on an RxThread worker; an LCBusinessHandler then posts a
 * DeviceManagerCommonEvent with the new values on success and closes the screen.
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
 * @file ArcPartVoiceSettingActivity
 * @description 修改音量和提示音
 */
public class ArcPartVoiceSettingActivity extends BaseMvpActivity implements View.OnClickListener {

    private ImageView sensitivityIv1;
    private ImageView sensitivityIv2;
    private ImageView sensitivityIv3;
    private ImageView voiceSwitchIv;

    private DeviceEntity deviceEntity;
    private AlarmPartEntity alarmPartEntity;
    private ArcPartInfo partInfo;

    /**
     * The level that will be saved; it changes only through setVolumeLevel.
     */
    private int volumeLevel;
    private final int levelOne = 1;
    private final int levelTwo = 2;
    private final int levelThree = 3;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_voice_setting);
    }

    @Override
    protected void initView() {
        initTitleBar();

        sensitivityIv1 = (ImageView) findViewById(R.id.sensitivity_iv_value_1);
        sensitivityIv2 = (ImageView) findViewById(R.id.sensitivity_iv_value_2);
        sensitivityIv3 = (ImageView) findViewById(R.id.sensitivity_iv_value_3);
        sensitivityIv1.setOnClickListener(this);
        sensitivityIv2.setOnClickListener(this);
        sensitivityIv3.setOnClickListener(this);

        voiceSwitchIv = (ImageView) findViewById(R.id.arc_part_iv_voice_setting_switch);
        voiceSwitchIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Uses the views bound in initView, so it relies on initView having run first; with no
        // bundle or no part info, nothing is preselected.
        Bundle bundle = getBundle();
        if (null != bundle) {
            deviceEntity = (DeviceEntity) bundle.getSerializable("device");
            alarmPartEntity = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
            if (partInfo != null) {
                setVolumeLevel(partInfo.getVolume());
                // The selected state of the switch icon is the beep setting; it is read again when
                // saving.
                voiceSwitchIv.setSelected(partInfo.isBeepIndication());
            }
        }
    }

    /**
     * @method setVolumeLevel
     * @description 音量大小设置
     */
    private void setVolumeLevel(int level) {
        // The value is stored even if it is not 1 to 3: a part volume of 0 is kept as 0 with no
        // icon selected, and 0 is saved unless the user picks a level.
        volumeLevel = level;
        if (level == levelOne) {
            sensitivityIv1.setSelected(true);
            sensitivityIv2.setSelected(false);
            sensitivityIv3.setSelected(false);
        } else if (level == levelTwo) {
            sensitivityIv1.setSelected(false);
            sensitivityIv2.setSelected(true);
            sensitivityIv3.setSelected(false);
        } else if (level == levelThree) {
            sensitivityIv1.setSelected(false);
            sensitivityIv2.setSelected(false);
            sensitivityIv3.setSelected(true);
        }
    }


    @Override
    protected void initPresenter() {
    }

    /**
     * @method initTitleBar
     * @description 初始化标题栏
     */
    private void initTitleBar() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.voice_setting);
        TextView submitText = (TextView) findViewById(R.id.title_right_text);
        submitText.setText(R.string.common_save);
        submitText.setVisibility(View.VISIBLE);
        submitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            saveVoiceSetting();
        } else if (id == R.id.sensitivity_iv_value_1) {
            //  音量等级切换
            setVolumeLevel(levelOne);
        } else if (id == R.id.sensitivity_iv_value_2) {
            setVolumeLevel(levelTwo);
        } else if (id == R.id.sensitivity_iv_value_3) {
            setVolumeLevel(levelThree);
        } else if (id == R.id.arc_part_iv_voice_setting_switch) {
            // Flips the selected state, which is the only record of the beep choice.
            voiceSwitchIv.setSelected(!voiceSwitchIv.isSelected());
        }
    }

    /**
     * @method saveVoiceSetting
     * @description 保存修改后的音量和提示音
     */
    private void saveVoiceSetting() {
        // The dialog cannot be cancelled; it is hidden at the start of the handler whichever
        // result arrives.
        showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                // what 1 carries the Boolean from setArcPartVolume; true publishes the level and
                // beep flag and closes the screen, false shows a save-failed toast.
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("integer_param", volumeLevel);
                        bundle.putBoolean("bool_param", voiceSwitchIv.isSelected());
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_volume_state", bundle));
                        finish();
                    } else {
                        showToast(R.string.motion_area_save_failed);
                    }
                } else {
                    // Any other what is treated as an error whose obj is cast to BusinessException
                    // to choose the tip text.
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcPartVoiceSettingActivity.this, new int[]{}), Toast.LENGTH_SHORT);
                }
            }
        };
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Device SN and credentials come from deviceEntity and the sensor id from the part
                // SN, so both bundle entities must be present.
                String deviceSn = deviceEntity.getSN();
                String deviceUserName = deviceEntity.getUserName();
                String devicePassword = deviceEntity.getRealPwd();
                String sensorUid = alarmPartEntity.getSn();
                boolean isSuccess = ProviderManager.getSaasService().setArcPartVolume(deviceSn, deviceUserName, devicePassword, sensorUid, volumeLevel, voiceSwitchIv.isSelected(), 15000);
                // The result is wrapped as what 1 so the handler above takes the result branch.
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        });
    }

}
