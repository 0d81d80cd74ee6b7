/*
 * Edits the configuration of one alarm input on an alarm box, held in the
 * CFG_LOCAL_EXT_ALARME_INFO object passed in the launching intent, and writes it back through the
 * AlarmboxInModule singleton. onCreate reads the extras and builds the channel label arrays. It
 * then posts handler messages that hide rows not needed for a single-channel box and draw the
 * config, and only after that wires up the views. The handler runs on the main looper, so those
 * messages are handled after onCreate returns, when every view field is set. The delay, channel
 * and weekly-time screens write their results straight into alarmInfo; switch rows keep their
 * state in ImageView tags, which Save copies into alarmInfo before sending it to the device.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateAlarmBoxInEvent;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmboxin.AlarmboxInModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * Also acts as the AlarmboxInModule callback: onGetResult receives a fetched channel config and
 * onSetResult5 receives the outcome of a save.
 */
public class AlarmboxInActivity extends BaseMvpActivity implements AlarmboxInModule.AlarmboxInCallBack {

    /** 是否是多通道报警盒，true：是多通道，false：单通道 */
    private boolean multiChannel = true;
    /** 选择的通道号 */
    private int chooseChannel = 0;
    /**
     * Zero-based alarm input index, shown as a one-based label, so 0 shows as " 01". It changes
     * only through request 110, and saveConfig does not send it; only chooseChannel goes to the
     * device.
     */
    private int alarmInChannel = 0;
    /**
     * Read from the intent, with -1 when the extra is missing; used to look up the Device record
     * and the channel names.
     */
    private int deviceId;
    /**
     * Changes only the dejitter range: type 20 allows up to 100 seconds, any other type up to 600.
     */
    private int dvrType;
    /**
     * Null when no device has deviceId; setupChannels then shows a timeout toast and builds
     * nothing.
     */
    private Device device;

    /** 报警输入个数 */
    private Integer alarmInCount = 0;
    /** 报警输出个数 */
    private Integer alarmOutCount = 0;
    /** 报警输入配置列表 */
    private ArrayList<Integer> alarmInList = null;
    /** 报警输出配置列表 */
    private ArrayList<Integer> alarmOutList = null;
    /** true 设备支持频闪灯，false 设备不支持 频闪灯 */
    private boolean hasFlashLight = true;

    // 页面控件
    private TextView channelText, alarmInText, alarmDetectText, dejitterText, flashlightDelayText, recordDelayText,
            recordChannelText, alarmOutDelayText, alarmOutChannelText,snapChannelText;
    /**
     * Each switch image stores "on" or "off" in its tag. toggleSwitch and saveConfig read that
     * tag, and the selected state only mirrors it for drawing.
     */
    private ImageView startupImage, detailImage, sensorImage, alarmOutImage, recordImage, flashlightImage,snapImage;
    /**
     * Rows stay in the layout; hideDisabledViews and refreshAlarmInfo hide some of them depending
     * on the channel count and flash-light support.
     */
    private View detailParent, startupLayout, channelLayout, alarmInLayout, alarmDetectLayout, dejitterLayout,
            sensorLayout, flashlightLayout, flashlightDelayLayout, recordLayout,
            recordDelayLayout, recordChannelLayout, alarmOutLayout, alarmOutDelayLayout, alarmOutChannelLayout, snapLayout
            , detailLayout,snapChannelLayout;
    /**
     * pushTopOut has a listener that sets detailParent to GONE only when the slide-out ends, so
     * the panel stays visible while it animates away.
     */
    private Animation pushTopIn, pushTopOut;
    /** 报警通道名称 */
    private String[] channelNames,alarmInNames,alarmOutNames,alarmBoxNames;
    /** 配置信息 */
    private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;

    /**
     * Set when a disconnect arrives while the activity is paused, so that onResume can show the
     * dialog once the screen is visible.
     */
    private boolean disconnected = false;
    /**
     * Null after unregisterDisconnectReceiver has run, which makes a second unregister call a
     * no-op.
     */
    private Broadcast broadcastReceiver;

    private enum ActivityState {
        Pause, Resume,
    }

    /**
     * Written by onPause and onResume and read by the receiver, always while holding lock.
     */
    private ActivityState activityState;
    /**
     * Used only as a monitor object, so that a lifecycle change and a disconnect check cannot
     * interleave.
     */
    private byte[] lock = new byte[1];
    private DBHelper dbHelper;
    /**
     * Created on the main thread, so its messages run on the UI thread after the current callback,
     * including onCreate, has finished.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages posted just before the user leaves would otherwise touch views of a
            // finishing activity.
            if (isFinishing())
                return;

            switch (msg.what) {
                // arg1 is the alarm-box channel and arg2 the alarm input index, which are the two
                // indexes refreshAlarmInfo needs.
                case 100:
                    refreshAlarmInfo(msg.arg1, msg.arg2);
                    break;
                // Hides the per-channel rows when the box has at most one input.
                case 101:
                    hideDisabledViews();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupChannels, which needs device, the counts and alarmInfo from the
        // extras.
        loadIntentExtras();

        setContentView(R.layout.device_moudle_alarm_box_in_config);
        // Runs before initViews because initViews checks channelNames. The refresh it posts still
        // works because the handler runs it later.
        setupChannels();

        initViews();

        //断线异常捕获
        IntentFilter filter = new IntentFilter();
        // The receiver reacts only to this one action and unregisters itself after the first
        // event.
        filter.addAction("disconnect");
        broadcastReceiver = new Broadcast();
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * The base class hooks stay empty; all setup is done directly in onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onDestroy() {
        // exitWithCleanup also calls releaseResources, so after a back-press exit this runs a
        // second time; the receiver's null check keeps the unregister step from repeating.
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Records the pause so that a disconnect arriving now is deferred instead of shown.
        synchronized (lock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (lock) {
            activityState = ActivityState.Resume;
            // The flag is not cleared here, so each resume after a disconnect shows the dialog
            // again until the screen exits.
            if (disconnected == true) {
                showErrorDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Set again on each resume so that the module's single callback points at this visible
        // activity.
        AlarmboxInModule.getInstance().setCallBack(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled sub-screens are ignored, so alarmInfo keeps its old values.
        if (resultCode == RESULT_OK) {
            String unit = getString(R.string.remote_second);
            // A missing result intent leaves delay at 0; requests 103 to 106 would then store 0
            // seconds.
            int delay = data != null ? data.getIntExtra("delay", 0) : 0;
            // Each case writes into the shared event handler object, so the change is already in
            // alarmInfo when saveConfig sends it.
            CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;
            switch (requestCode) {
                case 103:// 抖动延迟
                    dejitterText.setText(delay + unit);
                    eventHandler.nEventLatch = delay;
                    break;
                case 104:// 频闪灯延迟
                    flashlightDelayText.setText(delay + unit);
                    eventHandler.nFlashLatch = delay;
                    break;
                case 105:// 报警录像延迟
                    recordDelayText.setText(delay + unit);
                    eventHandler.nRecordLatch = delay;
                    break;
                case 106:// 报警输出延迟
                    alarmOutDelayText.setText(delay + unit);
                    eventHandler.nAlarmOutLatch = delay;
                    break;
                case 108:// 选择报警盒通道
                    if (data != null) {
                        chooseChannel = data.getIntExtra("channelNum", 0);
                        // A different box channel means a different config, so it is fetched from
                        // the device; onGetResult then replaces alarmInfo and redraws.
                        requestAlarmInChannel(chooseChannel, alarmInChannel, false);
                    }
                    break;
                case 109:// 选择报警录像通道
                    if (data != null) {
						int[] useful = data.getIntArrayExtra("usefulChannel");
						// The old mask is passed along with the chosen indices; the flag below is
						// only set to true when at least one channel was picked and is never
						// cleared here.
						eventHandler.dwRecordMask = StringUtility.intArrayToMask(useful, eventHandler.dwRecordMask);
                        if (useful.length > 0){
                            eventHandler.abRecordMask = true;
                        }
                        showRecordChannels(useful);
                    }
                    break;
                case 110:// 设置报警输入通道 ALARM
                    if (data != null) {
                        int curChannel = data.getIntExtra("channelNum", 0);
                        // The chosen index must lie inside alarmInNames, which has alarmInCount
                        // entries.
                        alarmInText.setText(alarmInNames[curChannel]);
                        alarmInChannel = curChannel;
                        // Only redraws from the current alarmInfo; no fetch is made for the new
                        // input index.
                        refreshAlarmInfo(chooseChannel, alarmInChannel);
                    }
                    break;
                case 111:// 选择报警输出通道
                    if (data != null) {
						int[] useful = data.getIntArrayExtra("usefulChannel");
						// Same pattern as the record mask, applied to the external alarm-out mask
						// and its abAlarmOutMask flag.
						eventHandler.dwExAlarmOutMask = StringUtility.intArrayToMask(useful, eventHandler.dwExAlarmOutMask);
                        if (useful.length > 0) {
                            eventHandler.abAlarmOutMask = true;
                        }
                        showAlarmOutChannels(useful);
                    }
                    break;
                case 112:// 选择快照通道
                    if (data != null){
						int[] useful = data.getIntArrayExtra("usefulChannel");
						// Same pattern as the record mask, applied to the snapshot mask and its
						// abSnapshot flag.
						eventHandler.dwSnapshot = StringUtility.intArrayToMask(useful, eventHandler.dwSnapshot);
                        if (useful.length > 0){
                            eventHandler.abSnapshot = true;
                        }
                        showSnapChannels(useful);
                    }
                    break;
                case 102:// 设置时间
                    if (data != null) {
                        ArrayList<String> alarmInTimeList = data.getStringArrayListExtra("time");
                        // This result uses the full format with seconds, "mask HH:MM:SS-HH:MM:SS",
                        // unlike the EventBus path, which has no seconds.
                        applyTimeSectionsFull(alarmInTimeList);
                    }
                    break;
            }
        }
    }

    private void loadIntentExtras() {
        // The returned provider is not kept.
        ProviderManager.getMainProvider().getLogicAccountCustomProvider();

        dbHelper = new DBHelper();

        // Defaults to true; requestAlarmInChannel and onGetResult can later clear it when the
        // config reports no flash support, and nothing sets it back.
        hasFlashLight = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        alarmInList = getIntent().getIntegerArrayListExtra("alarmboxin");
        alarmOutList = getIntent().getIntegerArrayListExtra("alarmboxout");

        // The extra key is spelled "alamrNetInfo"; callers must use this exact key. Without it
        // alarmInfo is null, and the first config access throws.
        alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        // A value of -1 is allowed here; requestAlarmInChannel maps it to 0 before any drawing.
        chooseChannel = getIntent().getIntExtra("chooseChannel", 0);

        device = DeviceManager.instance().getDeviceByID(deviceId);
        pushTopIn = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        pushTopOut = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);

        pushTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only after the slide-out keeps the animation visible; toggleDetailPanel
                // makes the panel visible before sliding it in.
                detailParent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitWithCleanup, the same path as the title back icon, so the receiver
        // and database helper are released before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithCleanup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {

        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_alarmbox_alarm_in);

        ImageView titleLeftIcon = (ImageView) findViewById(R.id.title_left_image);
        titleLeftIcon.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitWithCleanup();
            }
        });

        TextView titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.common_save);
        titleRightText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends to the device; the result returns asynchronously through onSetResult5.
                saveConfig();
            }
        });

        channelText = (TextView) findViewById(R.id.alarm_channel);
        channelLayout = findViewById(R.id.alarm_channel_layout);
        channelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request codes passed to openChannelChooser and openDelaySetting are the same
                // codes that onActivityResult switches on to store each result.
                openChannelChooser(108);
            }
        });

        startupImage = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(startupImage);
            }
        });

        detailImage = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleDetailPanel();
            }
        });

        detailParent = findViewById(R.id.alarm_detail_parent);

        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        alarmDetectText = (TextView) findViewById(R.id.alarm_detect);
        alarmDetectLayout = findViewById(R.id.alarm_detect_layout);
        alarmDetectLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openWeekDetectTimeList();
            }
        });

        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, dvrType 20 allows 0 to 100 seconds, and any other type allows 0 to
                // 600; the current latch is passed as the starting value.
                int maxDelay = (20 == dvrType) ? 100 : 600;
                int delay = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, maxDelay, getString(R.string.remote_dejitter));
            }
        });
        // The dejitter and sensor rows are hidden here and nothing in this class shows them again,
        // though the dejitter value is still drawn and can be changed from a result.
        dejitterLayout.setVisibility(View.GONE);

        sensorImage = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(sensorImage);
            }
        });
        sensorLayout.setVisibility(View.GONE);

        flashlightImage = (ImageView) findViewById(R.id.alarm_flash_light);
        flashlightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightImage);
            }
        });

        flashlightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nFlashLatch;
                // Flash and record delays range from 10 to 300 seconds; the alarm-out delay starts
                // at 0.
                openDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        recordImage = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(recordImage);
            }
        });

        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });
        // ALARM OUT
        alarmOutImage = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutImage);
            }
        });

        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        snapImage = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(snapImage);
            }
        });

        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });

        // With only one video channel there is nothing to choose for snapshots, so the row is
        // hidden. This relies on setupChannels having filled channelNames first.
        if(channelNames != null && channelNames.length == 1){
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws every row from alarmInfo. chooseChannel must be below alarmInCount to index
     * alarmBoxNames, and the switch states it sets are what toggleSwitch and saveConfig rely on.
     */
    private void refreshAlarmInfo(int chooseChannel, int alarmInChannel) {
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;
        //报警盒通道名称
        channelText.setText(alarmBoxNames[chooseChannel]);
        //启用通道
        setSwitchState(startupImage, alarmInfo.bEnable);
        // The index is shown one-based, so an alarmInChannel of 2 shows the label followed by "
        // 03".
        alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInChannel + 1));
        String unit = getString(R.string.remote_second);
        //报警检测
        alarmDetectText.setText("");
        //抖动延迟
        dejitterText.setText(String.valueOf(eventHandler.nEventLatch) + unit);
        // When flash is not supported, both flash rows are hidden and their switch keeps whatever
        // tag it had before.
        if (hasFlashLight) {
            //频闪灯
            setSwitchState(flashlightImage, eventHandler.bFlashEnable);
            //频闪灯持续时间
            flashlightDelayText.setText(eventHandler.nFlashLatch + unit);
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }
        //报警录像
        setSwitchState(recordImage, eventHandler.bRecordEnable);
        //录像延时
        recordDelayText.setText(eventHandler.nRecordLatch + unit);
        //录像通道
        showRecordChannels(StringUtility.getUseFulChns(eventHandler.dwRecordMask));
        //报警输出
        setSwitchState(alarmOutImage, eventHandler.bAlarmOutEn);
        //输出延时
        alarmOutDelayText.setText(eventHandler.nAlarmOutLatch + unit);
        //输出通道
        showAlarmOutChannels(StringUtility.getUseFulChns(eventHandler.dwExAlarmOutMask));
        //快照通道
        showSnapChannels(StringUtility.getUseFulChns(eventHandler.dwSnapshot));
        //快照状态
        setSwitchState(snapImage,eventHandler.bSnapshotEn); // 快照使能

    }

    /**
     * Builds a space-separated list of video channel names. Indexes at or beyond channelNames are
     * skipped; with four names and channels {0, 2, 5}, the result is "name0 name2 ".
     */
    private void showRecordChannels(int[] recordChannels) {

        StringBuffer channelStringBf = new StringBuffer();
        for (int i = 0; i < recordChannels.length; i++) {
            int channel = recordChannels[i];
            if (channel < channelNames.length) {
                channelStringBf.append(channelNames[channel] + " ");
            }
        }
        recordChannelText.setText(channelStringBf.toString());
    }

    /**
     * Same rule as the record list, applied to snapshot channels and shown in the snapshot row.
     */
    private void showSnapChannels(int[] useful) {
        StringBuffer channelStringBf = new StringBuffer();
        for(int i = 0;i < useful.length;i++){
            int channelNamesIndex = useful[i];
            if(channelNamesIndex < channelNames.length){
                channelStringBf.append(channelNames[channelNamesIndex] + " ");
            }
        }
        snapChannelText.setText(channelStringBf.toString());
    }

    /**
     * alarmOutNames is built from the passed channels only when it is still null. If that array
     * was empty, the names stay null and the row text is left unchanged.
     */
    private void showAlarmOutChannels(int[] alarmOutChannels) {
        if (alarmOutNames == null) {
            buildAlarmOutNames(alarmOutChannels);
        }
        if (alarmOutNames == null) {
            return;
        }
        StringBuffer channelStringBf = new StringBuffer();
        for (int i = 0; i < alarmOutChannels.length; i++) {
            int channel = alarmOutChannels[i];
            // The channel value is used as a direct index, so a value equal to or above the number
            // of outputs is dropped.
            if (channel < alarmOutNames.length) {
                channelStringBf.append(alarmOutNames[channel] + " ");
            }
        }
        alarmOutChannelText.setText(channelStringBf.toString());
    }

    private void hideDisabledViews() {
        if (!multiChannel) { // 如果是单通道报警盒,则隐藏报警通道配置项
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            // The row under the record delay is hidden, so the record delay row takes the
            // last-item background to close the group.
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both the tag, which holds the logical state, and the selection, which drives the on/off
     * drawable.
     */
    private void setSwitchState(ImageView switchView, boolean isOn) {
        if (isOn) {
            switchView.setTag("on");
            switchView.setSelected(true);
        } else {
            switchView.setTag("off");
            switchView.setSelected(false);
        }
    }

    /**
     * Relies on the tag being "on" or "off". Anything that is not exactly "off" counts as on and
     * is switched off; a null tag throws.
     */
    private void toggleSwitch(ImageView switchView) {
        if (switchView.getTag().equals("off")) {
            switchView.setTag("on");
            switchView.setSelected(true);
        } else {
            switchView.setTag("off");
            switchView.setSelected(false);
        }
    }

    private void toggleDetailPanel() {
        // The panel only opens when the tag is "off"; the out branch leaves the panel visible and
        // lets pushTopOut's listener hide it.
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(pushTopIn);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(pushTopOut);
        }
    }

    /**
     * Labels are one-based and padded to two digits, so a count of 3 gives the label followed by "
     * 01", " 02" and " 03".
     */
    private void buildAlarmInNames(int alarmInCount) {
        String alarmInStr = getString(R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount];

        for (int i = 0; i < alarmInCount; i++) {
            alarmInNames[i] = alarmInStr + String.format(Locale.US, " %02d", i + 1);
        }
    }

    /**
     * Same numbering as the alarm input labels but with the alarm-box title string. Index i is box
     * channel i.
     */
    private void buildAlarmBoxNames(int alarmInCount) {
        String alarmInStr = getString(R.string.remote_type_alarmbox_alarm_in);
        alarmBoxNames = new String[alarmInCount];

        for (int i = 0; i < alarmInCount; i++) {
            alarmBoxNames[i] = alarmInStr + String.format(Locale.US, " %02d", i + 1);
        }
    }

    /**
     * Labels use the channel value itself with no +1, because setupChannels passes 1..N; for
     * example, {1, 2} gives " 01" and " 02". An empty array leaves alarmOutNames unchanged.
     */
    private void buildAlarmOutNames(int[] useChannels) {
        int channelCount = useChannels.length;
        if (channelCount <= 0) {
            return;
        }
        String alarmOutStrial = getString(R.string.fun_alarm_out);
        alarmOutNames = new String[channelCount];

        for (int i = 0; i < channelCount; i++) {
            alarmOutNames[i] = alarmOutStrial + String.format(Locale.US, " %02d", useChannels[i]);
        }
    }

    /**
     * Delivered on the main thread and carries the short time format with no seconds; a null list
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateAlarmBoxInEvent event) {
        ArrayList<String> alarmBoxInList = event.getAlarmBoxInList();
        if (alarmBoxInList != null) {
            applyTimeSections(alarmBoxInList);
        }
    }

    /**
     * Opens the weekly schedule without a request code; an edited schedule comes back through
     * onMessageEvent.
     */
    private void openWeekDetectTimeList() {
        Intent intent = new Intent(this, WeekDetectTimeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "type_alarm_box_in");
        // Sends a copy of the current schedule as strings, so the list screen never edits
        // alarmInfo directly.
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> alarmBoxInTimeList = buildWeekTimeMap(alarmInfo);
        bundle.putSerializable("time", alarmBoxInTimeList);
        bundle.putSerializable("device", device);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        goToActivity(intent);
    }

    /**
     * 组装时间布防表
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_LOCAL_EXT_ALARME_INFO alarmBoxInConfig) {

        HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap = new HashMap<Integer, ArrayList<DetectWeekTimeBean>>();

        // The loops assume 7 days with 6 sections each; a smaller array would throw.
        CFG_TIME_SECTION[][] timeSectionArrs = alarmBoxInConfig.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> daySections = new ArrayList<DetectWeekTimeBean>();
            for (int j = 0; j < 6; j++) {
                // For example, a section of 8:00 to 24:00 gives "08:00 - 24:00" before
                // formatTimeRange runs.
                String sectionStr = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        timeSectionArrs[i][j].nBeginHour, timeSectionArrs[i][j].nBeginMin,
                        timeSectionArrs[i][j].nEndHour, timeSectionArrs[i][j].nEndMin);

                // Each day's list always has six entries, in section order, including sections
                // that are not in use.
                sectionStr = formatTimeRange(sectionStr);
                DetectWeekTimeBean timeSection = new DetectWeekTimeBean(timeSectionArrs[i][j].dwRecordMask, sectionStr);

                daySections.add(timeSection);
            }
            // Keys 0 to 6 are the row indexes of the time-section array.
            timeMap.put(i, daySections);
        }
        return timeMap;
    }

    @Nullable
    private String formatTimeRange(String sectionStr) {
        if (StringUtils.notNullNorEmpty(sectionStr) && sectionStr.contains("24:00")) {
            String[] sectionStrs = sectionStr.split(" - ");
            if (sectionStrs[1].equals("24:00")) {
                sectionStr = sectionStrs[0] + " - " + "23:59";
            }
        }
        return sectionStr;
    }

    /**
     * min and max are passed so the delay screen can bound its choice; the chosen value returns as
     * the "delay" extra under requestCode.
     */
    private void openDelaySetting(int requestCode, int currentDelay, int min, int max, String title) {
        Intent intent = new Intent();
        intent.setClass(AlarmboxInActivity.this, DelaySettingActivity.class);
        intent.putExtra("delay", currentDelay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] useful = null;
        // This local array hides the field of the same name; cases 109 and 112 read the field
        // explicitly through this.
        String[] channelNames = null;
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;
        switch (requestCode) {
            case 108:// 选择报警盒通道
                // Type 100 is sent only for the single-choice lists (box channel and alarm input),
                // each started with its one current index selected.
                intent.putExtra("type", 100);
                // "showlist" carries the channel list from the intent extras for the box-channel
                // and alarm-out choices; the other cases do not send it.
                intent.putExtra("showlist", alarmInList);
                useful = new int[]{chooseChannel};
                channelNames = alarmBoxNames;
                break;
            case 109:// 选择报警录像通道
                useful = StringUtility.getUseFulChns(eventHandler.dwRecordMask);
                channelNames = this.channelNames;
                break;
            case 111:// 选择报警输出通道
                intent.putExtra("showlist", alarmOutList);
                useful = StringUtility.getUseFulChns(eventHandler.dwExAlarmOutMask);
                channelNames = alarmOutNames;
                break;
            case 110:// 设置报警输入通道 ALARM
                intent.putExtra("type", 100);
                useful = new int[]{alarmInChannel};
                channelNames = alarmInNames;
                break;
            case 112:// 选择快照通道
                useful = StringUtility.getUseFulChns(eventHandler.dwSnapshot);
                channelNames = this.channelNames;
                break;
        }
        // For an unknown request code both extras are null.
        intent.putExtra("usefulChannel", useful);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(AlarmboxInActivity.this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * The list is flat: day i, section j is at index i*6+j, so day 1, section 2 is entry 8. At
     * least 42 entries are needed.
     */
    private void applyTimeSections(ArrayList<String> alarmBoxInConfig) {
        CFG_TIME_SECTION[][] timeSecions = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String inTime = alarmBoxInConfig.get(i * 6 + j);
                parseTimeSection(inTime, timeSecions[i][j]);
            }
        }
    }

    /**
     * Expects "mask HH:MM - HH:MM" split on spaces, for example "1 08:00 - 17:30". configs[2] is
     * the dash, and a malformed entry throws NumberFormatException or
     * ArrayIndexOutOfBoundsException.
     */
    private void parseTimeSection(String inTimeSection,
                                  CFG_TIME_SECTION timeSection) {

        String[] configs = inTimeSection.split(" ");

        // 时间掩码
        timeSection.dwRecordMask = Integer.parseInt(configs[0]);

        // 开始时间
        String[] beginTimes = configs[1].split(":");

        String[] endTimes = configs[3].split(":");

        timeSection.nBeginHour = Integer.parseInt(beginTimes[0]);
        timeSection.nBeginMin = Integer.parseInt(beginTimes[1]);
        timeSection.nBeginSec = 0;// 不支持秒，固定为0

        // 结束时间
        timeSection.nEndHour = Integer.parseInt(endTimes[0]);
        timeSection.nEndMin = Integer.parseInt(endTimes[1]);
        timeSection.nEndSec = 0;// 不支持秒，固定为0
    }

    /**
     * Same 7×6 flat layout as applyTimeSections, but every entry includes seconds.
     */
    private void applyTimeSectionsFull(ArrayList<String> alarmBoxInConfig) {
        CFG_TIME_SECTION[][] timeSecions = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;

        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String inTime = alarmBoxInConfig.get(i * 6 + j);
                parseTimeSectionFull(inTime, timeSecions[i][j]);
            }
        }
    }

    /**
     * Expects "mask HH:MM:SS-HH:MM:SS" with no spaces around the dash; for example, "1
     * 08:00:00-17:30:00" gives 8:00:00 to 17:30:00.
     */
    private void parseTimeSectionFull(String inTimeSection,
                                      CFG_TIME_SECTION timeSection) {

        String[] configs = inTimeSection.split(" ");

        // 时间掩码
        timeSection.dwRecordMask = Integer.parseInt(configs[0]);

        String[] times = configs[1].split("-");

        // 开始时间
        String[] beginTimes = times[0].split(":");

        // 结束时间
        String[] endTimes = times[1].split(":");

        timeSection.nBeginHour = Integer.parseInt(beginTimes[0]);
        timeSection.nBeginMin = Integer.parseInt(beginTimes[1]);
        timeSection.nBeginSec = Integer.parseInt(beginTimes[2]);
        // 结束时间
        timeSection.nEndHour = Integer.parseInt(endTimes[0]);
        timeSection.nEndMin = Integer.parseInt(endTimes[1]);
        timeSection.nEndSec = Integer.parseInt(endTimes[2]);

    }

    private void setupChannels() {

        // With no device, no names are built and no refresh is posted, so the screen shows only
        // the layout defaults.
        if (device == null) {
            showToastInfo(R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
            return;
        }

        // One input or none counts as a single-channel box; message 101 then hides the channel
        // rows once views exist.
        multiChannel = alarmInCount > 1;

        handler.sendEmptyMessage(101);

        // 报警输出通道号从1开始
        int[] alarmOutChannels = new int[alarmOutCount];
        for(int i = 0; i < alarmOutCount; i++){
            alarmOutChannels[i] = i + 1;
        }

        buildAlarmInNames(alarmInCount);
        buildAlarmBoxNames(alarmInCount);
        buildAlarmOutNames(alarmOutChannels);
        channelNames = ChannelManager.instance()
                .getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        // Passes true so the config from the intent is drawn without a device round trip, starting
        // at alarm input 0.
        requestAlarmInChannel(chooseChannel, 0, true); // 配置要与报警开关一致,init配置其他配置
    }

    /**
     * With activityInit false, the config for alamrInChn is fetched and the result comes back in
     * onGetResult. With true, the current alarmInfo is drawn through message 100.
     */
    private void requestAlarmInChannel(int alamrInChn, int alarmInitChn, boolean activityInit) {
        if (!activityInit) {
            showProgressDialog(R.string.common_msg_wait, false);
            AlarmboxInModule.getInstance().getAlarmboxIn(device, alamrInChn);
        } else {
            // abFlashEn reports whether flash is supported, and only a missing flash changes the
            // flag.
            if (!alarmInfo.stuEventHandler.abFlashEn) { // 是否支持频闪灯
                hasFlashLight = false;
            }

            Message msg = new Message();
            // -1 is mapped to box channel 0 before indexing alarmBoxNames.
            int initChannel = alamrInChn == -1 ? 0 : alamrInChn;// 修正初始通道
            msg.what = 100;
            msg.arg1 = initChannel;
            msg.arg2 = alarmInitChn;
            handler.sendMessage(msg);
        }
    }

    /**
     * Only the switch states are copied here; delays, masks and time sections were written into
     * alarmInfo as each sub-screen returned.
     */
    private void saveConfig() {
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE eventHandler = alarmInfo.stuEventHandler;

        alarmInfo.bEnable = startupImage.getTag().equals("on");// 通道使能

        eventHandler.bFlashEnable = flashlightImage.getTag().equals("on");// 频闪灯

        eventHandler.bRecordEnable = recordImage.getTag().equals("on");// 报警录像

        eventHandler.bAlarmOutEn = alarmOutImage.getTag().equals("on"); // 报警输出使能

        eventHandler.bSnapshotEn = snapImage.getTag().equals("on"); // 快照使能

        // Saved to chooseChannel, the box channel whose config is currently loaded.
        AlarmboxInModule.getInstance().setAlarmboxIn(device, chooseChannel, alarmInfo);
    }

    /**
     * Can be called from outside the UI thread, so the dialog is posted through runOnUiThread. It
     * cannot be cancelled, and with exitWhenDismiss set, confirming it ends the screen.
     */
    private void showErrorDialog(final int messageId, final boolean exitWhenDismiss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isFinishing()) {
                    return;
                }
                // Any exception thrown while building or showing the dialog is only printed, so
                // the screen stays open.
                try {
                    new CommonAlertDialog.Builder(AlarmboxInActivity.this)
                            .setMessage(messageId)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (exitWhenDismiss) {
                                        exitWithCleanup();
                                    }

                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class Broadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After a paused-time disconnect the flag is set; otherwise the dialog is shown at
            // once. In both cases the receiver then unregisters itself.
            if (intent.getAction().equals("disconnect")) {

                synchronized (lock) {
                    if (activityState == ActivityState.Pause) {
                        disconnected = true;
                    } else {
                        showErrorDialog(R.string.dev_state_disconnected, true);
                    }
                }

                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * Closes the database helper and removes the disconnect receiver; both exit paths call it.
     */
    private void releaseResources() {
        dbHelper.close();
        onCleanup();
        unregisterDisconnectReceiver();
    }

    private void exitWithCleanup() {
        releaseResources();
        finish();
    }

    private void unregisterDisconnectReceiver() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void onCleanup() {
    }

    /**
     * Called after a fetch started by requestAlarmInChannel with activityInit false. On success
     * the new config replaces alarmInfo and a redraw is posted; on failure the old config and view
     * stay.
     */
    @Override
    public void onGetResult(int errorId, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO config) {
        hideProgressDialog();
        if (errorId == 0) {
            alarmInfo = config;
            if (!alarmInfo.stuEventHandler.abFlashEn) { // 是否支持频闪灯
                hasFlashLight = false;
            }

            Message msg = new Message();
            // Normalises -1 to 0 so that alarmBoxNames can be indexed in refreshAlarmInfo.
            chooseChannel = this.chooseChannel == -1 ? 0 : this.chooseChannel;// 修正初始通道
            msg.what = 100;
            msg.arg1 = this.chooseChannel;
            msg.arg2 = this.alarmInChannel;
            handler.sendMessage(msg);
        } else{
            showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Outcome of setAlarmboxIn: error code 0 means success and shows the completion toast, and any
     * other code shows a failure toast.
     */
    @Override
    public void onSetResult5(int errorId) {
        hideProgressDialog();
        if(errorId == 0){
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
        } else{
            showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }
}
