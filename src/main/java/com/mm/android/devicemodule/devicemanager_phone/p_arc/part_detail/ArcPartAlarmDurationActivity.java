/*
 * Lets the user pick an alarm duration for one alarm part of a device and writes it to the device.
 * initData reads the device, the part and the current part info from the launch bundle, and
 * presets the seek bar, which initView limits to 3..180, from the part info's duration. Tapping
 * save goes through confirmAndSave, which asks for a warning to be acknowledged below 90 before
 * calling saveDuration. saveDuration runs the remote setter through RxThread and gets the result
 * back in an LCBusinessHandler, which posts a DeviceManagerCommonEvent with the new value and
 * closes the screen on success.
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
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 警报时长
 */
public class ArcPartAlarmDurationActivity extends BaseMvpActivity implements View.OnClickListener{
    /**
     * Its value with offset is the duration, read both when the remote call is made and again in
     * the success handler.
     */
    private BubbleSeekBar seekBar;
    private TextView maxText, minText;
    /**
     * Device, part and part info are filled only from the launch bundle in initData; saveDuration
     * reads the device credentials and part serial from them.
     */
    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    private ArcPartInfo arcPartInfo;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_alarm_duration);
    }

    @Override
    protected void initView() {
        setupTitleBar();
        seekBar = (BubbleSeekBar)findViewById(R.id.seekbar);
        // The min and max labels set below are fixed strings matching this range, so a change here
        // needs the labels changed too.
        seekBar.setMinMax(3, 180);
        minText = (TextView)findViewById(R.id.seekbar_min);
        maxText = (TextView)findViewById(R.id.seekbar_max);
        minText.setText("3");
        maxText.setText("180");
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if(bundle != null) {
            device = (DeviceEntity)bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
            arcPartInfo = (ArcPartInfo)bundle.getSerializable("ArcPartInfo");
            // The seek bar is preset only when part info was passed; otherwise it keeps its
            // starting position.
            if (arcPartInfo != null) {
                seekBar.setProgressWithOffset(arcPartInfo.getDuration());
            }
        }
    }

    @Override
    protected void initPresenter() {

    }

    private void setupTitleBar() {
        ImageView back = (ImageView)findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        ((TextView)findViewById(R.id.title_center)).setText(R.string.alarm_duration);
        TextView save = (TextView)findViewById(R.id.title_right_text);
        save.setText(R.string.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            confirmAndSave();
        }
    }

    private void confirmAndSave() {

        // Durations below 90 need a warning acknowledged first. For example, 60 opens the
        // non-cancelable dialog and saving only continues from its positive button, while 120
        // saves at once.
        if (seekBar.getProgressWithOffset() < 90) {
            new CommonAlertDialog.Builder(this)
                    .setMessage(R.string.alarm_duration_waring)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_button_know, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            saveDuration();
                        }
                    })
                    .show();
        } else {
            saveDuration();
        }
    }

    private void saveDuration() {

        // The wait dialog cannot be cancelled by the user; the handler hides it first whatever the
        // outcome.
        showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                // A what of 1 carries the Boolean returned by the remote setter; any other what is
                // a failure whose obj is cast to BusinessException and turned into a toast by
                // UniBusinessErrorTip.
                if (msg.what == 1) {
                    boolean isSuc = (boolean) msg.obj;
                    if (isSuc) {
                        Bundle bundle = new Bundle();
                        // The seek bar is read again after the call returns, so listeners get the
                        // value currently on screen.
                        bundle.putInt("integer_param", seekBar.getProgressWithOffset());
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_alarmduration", bundle));
                        finish();
                    } else {
                        showToast(R.string.motion_area_save_failed);
                    }
                } else {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcPartAlarmDurationActivity.this), Toast.LENGTH_SHORT);
                }
            }
        };
        // doTask does only the remote call and hands its result to the handler, which does all the
        // UI work.
        BaseRxOnSubscribe empty = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                String devSn = device.getSN();
                String userName = device.getUserName();
                String passWord = device.getRealPwd();
                // The part is addressed by its own serial, using the parent device's serial and
                // credentials.
                boolean isSuc = ProviderManager.getSaasService().setPartAlarmDuration(devSn, userName, passWord, devicePart.getSn(),
                        seekBar.getProgressWithOffset(), 15000);
                handler.obtainMessage(1, isSuc).sendToTarget();
            }
        };

        new RxThread().createThread(empty);
    }
}
