/*
 * Edits a device part's two delay values with seek bars that range from 0 to 120, then writes them
 * to the device. initData sets both bars from the ArcPartInfo in the bundle. Save closes the
 * screen when neither value changed, asks for acknowledgement when disableDelaySeekBar is above
 * 45, and then calls saveDelayTime. That method runs setPartAlarmDelay on an RxThread and, on a
 * true result, posts a device_arc_part_modify_enterexitdelaytime event with both values before
 * closing.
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
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;

public class ArcDelayedTimeActivity extends BaseMvpActivity implements View.OnClickListener {

    private BubbleSeekBar enableDelaySeekBar;
    private BubbleSeekBar disableDelaySeekBar;
    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    private ArcPartInfo partInfo;
    private TextView enterDefenceMinText;
    private TextView enterDefenceMaxText;
    private TextView exitDefenceMinText;
    private TextView exitDefenceMaxText;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_delayed_time);
    }

    @Override
    protected void initView() {
        initTitleBar();
        // disableDelaySeekBar is bound to the enter-defence bar and enableDelaySeekBar to the
        // exit-defence bar; that pairing is kept when the values are loaded, compared, saved and
        // posted.
        disableDelaySeekBar = (BubbleSeekBar) findViewById(R.id.enter_defence_seekbar);
        enableDelaySeekBar = (BubbleSeekBar) findViewById(R.id.exit_defence_seekbar);
        disableDelaySeekBar.setMinMax(0, 120);
        enableDelaySeekBar.setMinMax(0, 120);

        enterDefenceMinText = (TextView) findViewById(R.id.enter_defence_seekbar_min);
        enterDefenceMaxText = (TextView) findViewById(R.id.enter_defence_seekbar_max);
        exitDefenceMinText = (TextView) findViewById(R.id.exit_defence_seekbar_min);
        exitDefenceMaxText = (TextView) findViewById(R.id.exit_defence_seekbar_max);
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if (null != bundle) {
            device = (DeviceEntity) bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
            // Without partInfo, both bars stay at their default positions and the unchanged check
            // in onClick is skipped.
            if (partInfo != null) {
                LogUtil.d("ArcDelayedTimeActivity", "getEnableDelay:" + partInfo.getEnableDelay() + "--getDisableDelay:" + partInfo.getDisableDelay());

                // These stored delays are what onClick later compares against
                // getProgressWithOffset to detect a save with no changes.
                enableDelaySeekBar.setProgress(partInfo.getEnableDelay());
                disableDelaySeekBar.setProgress(partInfo.getDisableDelay());
            }
        }
    }

    private void initTitleBar() {
        ImageView leftTitleBack = findViewById(R.id.title_left_image);
        leftTitleBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftTitleBack.setOnClickListener(this);

        TextView title = findViewById(R.id.title_center);
        title.setText(R.string.delayed_time);

        TextView rightTitleText = findViewById(R.id.title_right_text);
        rightTitleText.setText(R.string.common_save);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // If both values are unchanged, the screen closes without a request. Without
            // partInfo there is nothing to compare with, so the values are saved.
            if (partInfo != null && disableDelaySeekBar.getProgressWithOffset() == partInfo.getDisableDelay()
                    && enableDelaySeekBar.getProgressWithOffset() == partInfo.getEnableDelay()) {
                finish();
            } else {
                // A disable delay above 45 must be acknowledged first: 46 opens the tip dialog,
                // while 45 saves at once. The dialog is not cancelable, and its only button goes
                // on to saveDelayTime, so the tip delays the save but does not stop it.
                if (disableDelaySeekBar.getProgressWithOffset() > 45) {
                    new CommonAlertDialog
                            .Builder(this)
                            .setMessage(R.string.enter_defence_45second_tip)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_button_know, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    saveDelayTime();
                                }
                            })
                            .show();
                } else {
                    saveDelayTime();
                }

            }
        }
    }

    private void saveDelayTime() {
        // The progress dialog cannot be cancelled, and the handler hides it before looking at any
        // reply.
        showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(final Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    LogUtil.d("ArcDelayedTimeActivity", "saveDelayedTime result:" + result);
                    if (result) {
                        Bundle bundle = new Bundle();
                        // integer_param carries the disableDelaySeekBar value and integer_param2
                        // the enableDelaySeekBar value, in the same order they are passed to
                        // setPartAlarmDelay.
                        bundle.putInt("integer_param", disableDelaySeekBar.getProgressWithOffset());
                        bundle.putInt("integer_param2", enableDelaySeekBar.getProgressWithOffset());
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_enterexitdelaytime", bundle));
                        finish();
                    } else {
                        showToast(R.string.motion_area_save_failed);
                    }
                } else {
                    // Any reply other than what 1 is expected to carry a BusinessException, which
                    // UniBusinessErrorTip turns into the toast text.
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcDelayedTimeActivity.this, new int[]{}), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceSn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                LogUtil.d("ArcDelayedTimeActivity", "getProgressWithOffset:" + disableDelaySeekBar.getProgressWithOffset() + "--getProgress:" + disableDelaySeekBar.getProgress());
                // The disable delay is passed before the enable delay, and both are read from the
                // bars when the task runs.
                boolean result = ProviderManager.getSaasService().setPartAlarmDelay(deviceSn, userName, password, devicePart.getSn(), disableDelaySeekBar.getProgressWithOffset(),
                        enableDelaySeekBar.getProgressWithOffset(), 15000);

                // The boolean result goes back to the handler under what 1.
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        RxThread taskRunner = new RxThread();
        taskRunner.createThread(task);
    }
}
