/*
 * Runs a start/stop check on an alarm accessory, where the kind of check is chosen by the
 * "string_param" bundle value held in checkType. The action button calls requestCheck, which sends
 * a start or stop command on a background RxThread. Only a true reply flips the shared checking
 * flag and updates the icon, tip, timer and button. Signal strength and detector checks also run a
 * countdown of 600 and 180 seconds, driven by message 10000 on countdownHandler once per second.
 * When it reaches zero, sendCheckCommand stops the check. While a signal strength check runs,
 * refreshIntensity keeps polling the accessory status and maps the level to a signal icon.
 * onDestroy stops the animation, sends a stop command and clears pending ticks.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * DESCRIPTION: 信号强度单次检测界面
 */
public class ArcPartSingleIntensityCheckActivity extends BaseMvpActivity implements View.OnClickListener {

    private static final String TAG = "ArcPartSingleIntensityCheckActivity";

    private AlarmPartEntity devicePart;
    private DeviceEntity deviceEntity;
    private ArcPartInfo partInfo;
    /**
     * Background drawable captured from iconView; the animation is started and stopped only when
     * it is Animatable. Later background changes made by refreshIntensity are not picked up until
     * it is captured again.
     */
    private Drawable iconDrawable;

    private TextView titleView;
    private ImageView iconView;
    private TextView tipView;
    private TextView actionText;
    private TextView timeView;

    /**
     * minutes and seconds are derived from remainingSeconds only to format the mm:ss display.
     */
    private int minutes;
    private int seconds;
    private int remainingSeconds;// 剩余时间

    private String checkType;
    /**
     * True from a successful start reply until a successful stop, the countdown ending or
     * destruction; the poller and the reply handlers read it.
     */
    private boolean checking;

    /**
     * Each 10000 message takes one second off remainingSeconds and reposts itself until zero, so a
     * single start keeps one tick chain alive. Stopping must remove the pending message to break
     * the chain.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    // 倒计时减1，然后发消息，刷新界面
                    remainingSeconds -= 1;
                    // For a detector check started at 180 seconds, the 180th tick reaches zero and
                    // ends the check here.
                    if (remainingSeconds <= 0) {
                        // The stop command ignores its reply, so checking is cleared locally
                        // whatever the device answers.
                        sendCheckCommand(checkType, false);// 倒计时结束，检测结束
                        checking = false;
                        timeView.setVisibility(View.VISIBLE);
                        timeView.setText(getResources().getString(R.string.check_over));
                        actionText.setText(R.string.start_check);
                        if ("SignalStrength".equalsIgnoreCase(checkType)) {
                            tipView.setText(R.string.single_intensity_check_tip1);
                        }
                        if (iconDrawable instanceof Animatable) {
                            ((Animatable) iconDrawable).stop();
                        }
                        // Restores the type's idle icon, then captures the new background so the
                        // next start animates that drawable.
                        updateCheckView();
                        iconDrawable = iconView.getBackground();
                    } else {
                        // The next tick is queued before the display updates; for example, 599
                        // gives minutes 9 and seconds 59, shown as "09:59".
                        countdownHandler.sendEmptyMessageDelayed(10000, 1000);
                        minutes = remainingSeconds / 60;
                        seconds = remainingSeconds - minutes * 60;
                        LogUtil.d(TAG, "minutes:" + minutes + "--seconds:" + seconds + "--mCurrentCheckTime:" + remainingSeconds);
                        timeView.setVisibility(View.VISIBLE);
                        // The string resource's placeholder is filled with the mm:ss text wrapped
                        // in a colour and size markup, which Html.fromHtml renders.
                        timeView.setText(
                                Html.fromHtml(String.format(
                                        getString(R.string.single_check_tv_time),
                                        "<font color='#2590ff'><big><big>" + String.format("%02d:%02d", minutes, seconds) + "</big></big></font>")));
                    }
                    break;
            }
        }
    };

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_single_intensity_check);
    }

    @Override
    protected void initView() {
        initTitleBar();
        findViewById(R.id.btn_next_ll).setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.single_check_iv);
        tipView = (TextView) findViewById(R.id.single_check_tv_tip);
        actionText = (TextView) findViewById(R.id.btn_next_tv);
        timeView = (TextView) findViewById(R.id.single_check_tv_time);
        // The timer stays hidden until a timed check starts.
        timeView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            deviceEntity = (DeviceEntity) bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
            // Used only to refuse starting a detector check while the part is in full-day alarm
            // mode.
            partInfo = (ArcPartInfo)bundle.getSerializable("ArcPartInfo");
            //信号强度传递SignalStrength
            //报警配件检测传递alarm_single_check
            checkType = (String) bundle.get("string_param");
            // Setting the background first means the captured drawable is the one for this check
            // type.
            updateCheckView();
            iconDrawable = iconView.getBackground();
        }
    }

    private void initTitleBar() {
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeft.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_center);
    }

    private void updateCheckView() {
        // A null checkType, or any type without a branch here such as "slip_test", leaves the
        // title and icon as they are.
        if ("SignalStrength".equalsIgnoreCase(checkType)) {//信号强度
            titleView.setText(R.string.single_intensity_check);
            iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_n));
        } else if ("alarm_single_check".equalsIgnoreCase(checkType)) {//报警配件检测
            titleView.setText(R.string.alarm_signal_check);
            tipView.setVisibility(View.GONE);
            iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_timing_checking));
        } else if ("Sensitivity".equalsIgnoreCase(checkType)) {//侦测检测
            titleView.setText(R.string.detector_test);
            tipView.setVisibility(View.GONE);
            iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_timing_checking));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.btn_next_ll) {
            onNextClicked();
        }
    }

    private void onNextClicked() {
        // Every branch sends the opposite of checking, so one button both starts and stops; an
        // unrecognized type does nothing.
        if ("SignalStrength".equalsIgnoreCase(checkType)) {//信号强度
            if (checking) {
                requestCheck(checkType, false);
            } else {
                requestCheck(checkType, true);
            }
        } else if ("alarm_single_check".equalsIgnoreCase(checkType)) {//报警配件检测
            if (checking) {
                requestCheck(checkType, false);
            } else {
                requestCheck(checkType, true);
            }
        } else if ("Sensitivity".equalsIgnoreCase(checkType)) {//侦测检测
            if (checking) {
                requestCheck(checkType, false);
            } else if(partInfo != null && partInfo.isFullDayAlarm()) {
                showToast(R.string.close_24_defence_tips);// 持续报警
                return;
            } else {
                requestCheck(checkType, true);
            }
        } else if ("slip_test".equalsIgnoreCase(checkType)) {
            if (checking) {
                requestCheck(checkType, false);
            } else {
                requestCheck(checkType, true);
            }
        }
    }

    /**
     * The progress dialog stays up until the reply. A false reply only hides the dialog and
     * changes nothing, and an exception reply shows a localized toast. The UI branches on
     * checkType, which matches type for calls from onNextClicked.
     */
    private void requestCheck(final String type, final boolean start) {
        showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler resultHandler = new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    LogUtil.d(TAG, "startSingleCheckRequest result:" + result);
                    if (result) {
                        // The signal icon is reset in both directions because polling replaces the
                        // background while checking.
                        if ("SignalStrength".equalsIgnoreCase(checkType)) {//信号强度
                            if (checking) {
                                checking = false;
                                timeView.setVisibility(View.GONE);
                                tipView.setText(R.string.single_intensity_check_tip1);
                                // Removing the pending tick halts the countdown; without it the
                                // chain would keep decrementing and later send another stop.
                                countdownHandler.removeMessages(10000);
                                actionText.setText(R.string.start_check);
                                iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_n));
                            } else {
                                // checking is set before refreshIntensity, because each poll reply
                                // only repolls while checking is true.
                                checking = true;
                                refreshIntensity();
                                timeView.setVisibility(View.VISIBLE);
                                tipView.setText(R.string.single_intensity_checking_tip1);
                                // 10 * 60 = 600 gives minutes 10 and seconds 0, shown as "10:00".
                                remainingSeconds = 10 * 60;
                                minutes = remainingSeconds / 60;
                                seconds = remainingSeconds - minutes * 60;
                                timeView.setText(
                                        Html.fromHtml(String.format(
                                                getString(R.string.single_check_tv_time),
                                                "<font color='#2590ff'><big><big>" + String.format("%02d:%02d", minutes, seconds) + "</big></big></font>")));
                                countdownHandler.sendEmptyMessageDelayed(10000, 1000);
                                actionText.setText(R.string.stop_check);
                            }
                        } else if ("Sensitivity".equalsIgnoreCase(checkType)) {//侦测检测
                            if (checking) {
                                checking = false;
                                timeView.setVisibility(View.GONE);
                                countdownHandler.removeMessages(10000);
                                actionText.setText(R.string.start_check);
                                if (iconDrawable instanceof Animatable) {
                                    ((Animatable) iconDrawable).stop();
                                }
                            } else {
                                checking = true;
                                timeView.setVisibility(View.VISIBLE);
                                // 3 * 60 = 180 gives minutes 3 and seconds 0, shown as "03:00".
                                remainingSeconds = 3 * 60;
                                minutes = remainingSeconds / 60;
                                seconds = remainingSeconds - minutes * 60;
                                timeView.setText(
                                        Html.fromHtml(String.format(
                                                getString(R.string.single_check_tv_time),
                                                "<font color='#2590ff'><big><big>" + String.format("%02d:%02d", minutes, seconds) + "</big></big></font>")));
                                countdownHandler.sendEmptyMessageDelayed(10000, 1000);
                                actionText.setText(R.string.stop_check);
                                if (iconDrawable instanceof Animatable) {
                                    ((Animatable) iconDrawable).start();
                                }
                            }
                        } else {
                            // Covers "alarm_single_check", "slip_test" and any other type. There
                            // is no countdown, so the check runs until the user stops it or the
                            // screen is destroyed.
                            if (checking) {
                                checking = false;
                                actionText.setText(R.string.start_check);
                                if (iconDrawable instanceof Animatable) {
                                    ((Animatable) iconDrawable).stop();
                                }
                            } else {
                                checking = true;
                                actionText.setText(R.string.stop_check);
                                if (iconDrawable instanceof Animatable) {
                                    ((Animatable) iconDrawable).start();
                                }
                            }
                        }
                    }
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    String errorTip = UniBusinessErrorTip.getErrorTip(e, ArcPartSingleIntensityCheckActivity.this, new int[0]);
                    showToastInfo(errorTip, Toast.LENGTH_SHORT);
                }
            }
        };
        // "alarm_single_check" goes to checkAlarmPartSingle and every other type goes to
        // checkPartIntensity; the requested type and the start flag are passed through.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = deviceEntity.getSN();
                String user = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();
                String sn = devicePart.getSn();
                boolean result;
                if ("alarm_single_check".equalsIgnoreCase(checkType)) {//报警配件检测
                    result = ProviderManager.getSaasService().checkAlarmPartSingle(
                        deviceId, user,psw, sn, type, start, 15000);
                } else {
                    result = ProviderManager.getSaasService().checkPartIntensity(
                        deviceId, user,psw, sn, type, start, 15000);
                }
                resultHandler.obtainMessage(1, result).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * Each reply starts the next request right away while checking is true, whether it carries a
     * status or an error. Polling therefore runs back to back at the pace of the round trip and
     * ends after the first reply that arrives once checking is false.
     */
    public void refreshIntensity() {
        final LCBusinessHandler handler = new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // 刷新
                if (checking) {
                    refreshIntensity();
                }
                if (msg.what == 1) {
                    ArcGetAccessoryStatus status = (ArcGetAccessoryStatus) msg.obj;
                    LogUtil.d(TAG, "getArcPartInfo ArcGetAccessoryStatus:" + status);
                    // checking is tested again so that a reply arriving after a stop does not
                    // overwrite the reset icon.
                    if (status != null && checking) {
                        int intensity = status.getIntensity();
                        LogUtil.d(TAG, "getArcPartInfo intensity:" + intensity);
                        // Levels 1 and 2 share the one-bar icon, then 3, 4 and 5 step up one icon
                        // each; any other value leaves the icon unchanged.
                        if (intensity == 0) {
                            iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_n));
                        } else if (intensity == 1) {
                            iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_1_n));
                        } else if (intensity == 2) {
                            iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_1_n));
                        } else if (intensity == 3) {
                            iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_2_n));
                        } else if (intensity == 4) {
                            iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_3_n));
                        } else if (intensity == 5) {
                            iconView.setBackground(getResources().getDrawable(R.drawable.detection_signal_4_n));
                        }
                    }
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
                ArcGetAccessoryStatus result = ProviderManager.getSaasService().
                    getAccessoryStatus(deviceId, user,psw, sn, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * Sends a start or stop command without a dialog and discards the reply. If deviceEntity is
     * null, for example when no bundle was supplied, nothing is sent.
     */
    private void sendCheckCommand(final String type, final boolean start) {
        final LCBusinessHandler resultHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (deviceEntity != null) {
                    String deviceId = deviceEntity.getSN();
                    String user = deviceEntity.getUserName();
                    String psw = deviceEntity.getRealPwd();
                    String sn = devicePart.getSn();
                    boolean result;
                    if ("alarm_single_check".equalsIgnoreCase(checkType)) {
                        result = ProviderManager.getSaasService().checkAlarmPartSingle(
                            deviceId, user,psw, sn, type, start, 15000);
                    } else {
                        result = ProviderManager.getSaasService().checkPartIntensity(
                            deviceId, user,psw, sn, type, start, 15000);
                    }
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, result).sendToTarget();
                    }
                }
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running animation is stopped so it does not outlive the screen.
        if (iconDrawable != null && iconDrawable instanceof Animatable && ((Animatable) iconDrawable).isRunning()) {
            ((Animatable) iconDrawable).stop();
        }
        // A stop is sent even when no check is running, so leaving the screen always asks the
        // device to end any check.
        sendCheckCommand(checkType, false);
        if (countdownHandler != null) {
            // Clearing every pending message prevents a queued tick from touching views or sending
            // another stop after destruction.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        checking = false;
    }
}
