/*
 * Shows and edits one alarm configuration record (CFG_NET_MONITOR_ABORT_INFO) for a chosen channel
 * of a device, then writes the whole record back through AlarmIpcOutlineModule. Launch extras
 * supply the device id, counts, flags and an initial copy of the record. Values reach the screen
 * through messageHandler (what 101 for row visibility, 100 for values). Each row either flips a
 * switch icon whose "on"/"off" tag is read back at save time, or opens a sub-screen whose result
 * onActivityResult writes straight into abortInfo.stuEventHandler. Changing the channel fetches a
 * fresh record asynchronously and replaces abortInfo in onGetResult. A "disconnect" broadcast ends
 * the screen, deferred until resume if it arrives while paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateIPCOutLineAlarmEvent;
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
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmipcoutline.AlarmIpcOutlineModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * Implements the module callback so fetch and save results arrive in onGetResult and onSetResult4;
 * the callback is registered in onResume, so results come back only while this instance is the one
 * last registered.
 */
public class AlarmIpcOutlineActivity extends BaseMvpActivity implements AlarmIpcOutlineModule.AlarmIpcOutlineCallBack {
    // 通道号
    private int selectedChannel = 0;
    // 上一次成功显示配置的通道号
    private int loadedChannel = 0;
    // 报警输入口是否有多个
    private boolean multipleAlarmIn = true;
    // 设备ID
    private int deviceId;
    // 开启闪光灯报警的设备
    private boolean flashLightEnabled = true;
    // 设备类型
    private int dvrType;

    private TextView alarmChannelText;
    private View alarmChannelLayout;
    private ImageView startupIcon;
    private View startupLayout;
    private ImageView detailIcon;
    private View detailLayout;
    private View detailParent;
    private TextView alarmInText;
    private View alarmInLayout;
    private TextView detectText;
    private View detectLayout;
    private TextView dejitterText;
    private View dejitterLayout;
    private ImageView sensorIcon;
    private View sensorLayout;
    // 闪光灯
    private ImageView flashlightIcon;
    private View flashlightLayout;
    private TextView flashlightDelayText;
    private View flashlightDelayLayout;
    // 录像
    private ImageView recordIcon;
    private View recordLayout;
    private TextView recordDelayText;
    private View recordDelayLayout;
    private TextView recordChannelText;
    private View recordChannelLayout;

    // 报警输出
    private ImageView alarmOutIcon;
    private View alarmOutLayout;
    private TextView alarmOutDelayText;
    private View alarmOutDelayLayout;
    private TextView alarmOutChannelText;
    private View alarmOutChannelLayout;
    // 抓拍
    private ImageView snapIcon;
    private TextView snapChannelText;
    private View snapLayout;
    private View snapChannelLayout;

    // 详情布局的动画效果
    private Animation pushInAnim;
    private Animation pushOutAnim;

    private String[] channelNames;       // 通道的名称
    private String[] alarmInNames;       // 报警输入的名称
    private String[] alarmOutNames;       // 报警输出的名称
    /**
     * The single working copy every editor writes into; saveConfig sends it as a whole, and
     * onGetResult swaps in a new instance, which drops unsaved edits made for the previous
     * channel.
     */
    private CFG_NET_MONITOR_ABORT_INFO abortInfo; // 报警配置的信息
    private int initialChannel;     // 初始的默认通道
    private Device device;          // 根据设备ID获取的设备

    // 默认值
    private int selectedAlarmIn = 0;            // 选择的报警输入口
    private Integer alarmInCount = 0;           // 报警输入口的个数
    private Integer alarmOutCount = 0;           // 报警输出口的个数

    private DBHelper dbHelper;
    private Broadcast disconnectReceiver;

    private boolean pendingDisconnect = false; // 断线的广播来了，但是现在界面不在前台，先不显示出来
    /**
     * Used only as a monitor, so that the broadcast receiver and onPause/onResume read and write
     * activityState and pendingDisconnect together.
     */
    private byte[] stateLock = new byte[1];
    /**
     * Null until the first onPause or onResume; the receiver treats null like Resume and shows the
     * dialog at once.
     */
    private ActivityState activityState;

    /**
     * Only two states matter: whether a disconnect dialog may be shown now or must wait for
     * onResume.
     */
    private static enum ActivityState {
        Pause, Resume
    }

    /**
     * The order matters: initArguments must load device and abortInfo first, loadDeviceChannels
     * only posts messages 101 and 100, which the main looper handles after onCreate returns, so
     * initViews has assigned every view by then; loadDeviceChannels also fills channelNames, which
     * initViews reads for the snapshot row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        setContentView(R.layout.device_module_alarm_motion_config);
        loadDeviceChannels();
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        disconnectReceiver = new Broadcast();
        registerReceiver(disconnectReceiver, intentFilter);
    }

    /**
     * These base-class hooks are left empty; all setup is done directly in onCreate.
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
        // Releases the database helper and the receiver; closeActivity has usually run this
        // already, and the receiver null check keeps the second pass from unregistering twice.
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Recorded under stateLock so a disconnect broadcast arriving now is deferred instead of
        // shown on a paused screen.
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // A disconnect that arrived while paused is shown here once and the flag cleared, so
            // it is not repeated on later resumes.
            if (pendingDisconnect) {
                pendingDisconnect = false;
                showMessageDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Registering on every resume makes this activity the receiver of the module's fetch and
        // save results.
        AlarmIpcOutlineModule.getInstance().setCallBack(this);
        super.onResume();
    }

    /**
     * Dispatches sub-screen results by request code; each case writes its value into
     * abortInfo.stuEventHandler and refreshes its row, but nothing reaches the device until
     * saveConfig. Canceled results (not RESULT_OK) leave everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String mUnitText = getString(R.string.remote_second);
        // Read once for the delay cases 103 to 106; a missing intent yields 0 seconds, for example
        // a delay of 0 shows as "0" plus the seconds unit.
        int delay = data != null ? data.getIntExtra("delay", 0) : 0;
        CFG_ALARM_MSG_HANDLE handler = abortInfo.stuEventHandler;
        switch (requestCode) {
            // 布防时间
            case 102:
                // Expects 42 strings (7 days by 6 sections) in the form "mask HH:MM:SS-HH:MM:SS";
                // a shorter list throws in parseRecordTimeSections.
                if (data != null) {
                    ArrayList<String> weekDetectTime =
                            data.getStringArrayListExtra("time");
                    parseRecordTimeSections(weekDetectTime);
                }
                break;

            // dejitter
            case 103:
                // The dejitter value becomes nEventLatch; the delay screen was opened with a
                // maximum of 100 or 600 seconds depending on dvrType.
                dejitterText.setText(delay + mUnitText);
                handler.nEventLatch = delay;
                break;

            // 闪光灯延时
            case 104:
                flashlightDelayText.setText(delay + mUnitText);
                handler.nFlashLatch = delay;
                break;

            // 录像延时
            case 105:
                recordDelayText.setText(delay + mUnitText);
                handler.nRecordLatch = delay;
                break;

            // 报警输出延时
            case 106:
                alarmOutDelayText.setText(delay + mUnitText);
                handler.nAlarmOutLatch = delay;
                break;

            // 报警输入通道
            case 110:
                if (data != null) {
                    int channel = data.getIntExtra("channelNum", 0);
                    // The index comes from alarmInNames as offered by openChannelChooser(110), so
                    // it is within that array's range; showConfigValues then rewrites the same
                    // label from the index.
                    alarmInText.setText(alarmInNames[channel]);
                    // 刷新界面显示
                    this.selectedAlarmIn = channel;
                    showConfigValues(selectedChannel, selectedAlarmIn);
                }
                break;

            // 通道选择
            case 108:
                if (data != null) {
                    int channelNum = data.getIntExtra("channelNum", 0);
                    // 重新获取该通道的配置信息
                    this.loadedChannel = this.selectedChannel;
                    this.selectedChannel = channelNum;
                    // Passing false forces a device fetch, shown behind a progress dialog; the new
                    // record is displayed only when onGetResult reports success.
                    sendChannelLoad(selectedChannel, this.selectedAlarmIn, false);
                }
                break;

            // 录像通道选择
            case 109:
                if (data != null) {
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // 将通过mask添加到配置信息
                    handler.dwRecordMask = StringUtility.intArrayToMask(usefulChannel, handler.dwRecordMask);
                    // The ab flag is raised only for a non-empty selection; an empty selection
                    // leaves abRecordMask as it was.
                    if (usefulChannel.length > 0) {
                        handler.abRecordMask = true;
                    }
                    showRecordChannels(usefulChannel);
                }
                break;

            // 报警输出通道选择
            case 111:
                if (data != null) {
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // 将通过mask添加到配置信息
                    handler.dwAlarmOutMask = StringUtility.intArrayToMask(usefulChannel, handler.dwAlarmOutMask);
                    if (usefulChannel.length > 0) {
                        handler.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(usefulChannel);
                }
                break;

            // 抓图通道选择
            case 112:
                if (data != null) {
                    int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                    // 将通过mask添加到配置信息
                    handler.dwSnapshot = StringUtility.intArrayToMask(usefulChannel, handler.dwSnapshot);
                    if (usefulChannel.length > 0) {
                        handler.abSnapshot = true;
                    }
                    showSnapChannels(usefulChannel);
                }
                break;
        }
    }

    /**
     * 初始化传入的参数
     */
    private void initArguments() {
        // Provider init and the DBHelper are created before anything reads the database;
        // releaseResources closes the helper.
        ProviderManager.getDMSSMainProvider().init();
        dbHelper = new DBHelper();
        // 取到通道号
        this.initialChannel = getIntent().getIntExtra("channelNum", -1);
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        this.dvrType = this.getIntent().getIntExtra("dvrType", 0);
        alarmInCount = this.getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = this.getIntent().getIntExtra("alarmOutCount", 0);
        // Must be present: sendChannelLoad, showConfigValues and every row handler read
        // abortInfo.stuEventHandler without a null check.
        abortInfo = (CFG_NET_MONITOR_ABORT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        // The channel first displayed; onGetResult and sendChannelLoad map -1 to channel 0.
        selectedChannel = this.getIntent().getIntExtra("chooseChannel", 0); // 默认通道为0
        // May be null for an unknown id, in which case loadDeviceChannels shows a timeout toast
        // and no values are loaded.
        device = DeviceManager.instance().getDeviceByID(deviceId);
        // 动画
        pushInAnim = AnimationUtils
                .loadAnimation(this, R.anim.push_top_in2);
        pushOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_top_out2);
        // The detail panel is hidden only when the push-out animation ends, so it stays visible
        // while it slides away.
        pushOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity so resources are released before finish, and returning
        // true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 标题栏
        TextView titledText = (TextView) findViewById(R.id.title_center);
        titledText.setText(R.string.remote_type_alarm_ipc_outline);
        ImageView backImg = (ImageView) findViewById(R.id.title_left_image);
        backImg.setBackgroundResource(R.drawable.title_btn_back);
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closeActivity();
            }
        });
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.common_save);
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveConfig();
            }
        });
        // 报警通道
        alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
        alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request 108 picks the alarm channel; a new choice triggers a device fetch for
                // that channel.
                openChannelChooser(108);
            }
        });
        // 开启
        startupIcon = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(startupIcon);
            }
        });
        // 显示详情
        detailIcon = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleDetailPanel();
            }
        });
        detailParent = findViewById(R.id.alarm_detail_parent);
        // 报警输入
        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request 110 picks the alarm input; it only changes the label, no fetch is made.
                openChannelChooser(110);
            }
        });

        detectText = (TextView) findViewById(R.id.alarm_detect);

        // 布防时间，默认隐藏
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWeekDetectList();
            }
        });
        detectLayout.setBackgroundResource(R.color.color_common_all_page_bg);
        // The schedule row starts hidden and nothing in this activity shows it again.
        detectLayout.setVisibility(View.GONE);

        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dejitter range is 0 to 100 seconds when dvrType is 20, otherwise 0 to 600,
                // with the current nEventLatch as the start value.
                int delayMax = 20 == dvrType ? 100 : 600;
                int latch = abortInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103,
                        latch, 0, delayMax,
                        getString(R.string.remote_dejitter));
            }
        });

        // 防抖动，默认隐藏
        dejitterLayout.setVisibility(View.GONE);

        // 防区，默认隐藏
        sensorIcon = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(sensorIcon);
            }
        });
        // The sensor switch is hidden and its state is not part of saveConfig.
        sensorLayout.setVisibility(View.GONE);

        // 闪光灯
        flashlightIcon = (ImageView) findViewById(R.id.alarm_flash_light);
        flashlightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightIcon);
            }
        });
        flashlightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = abortInfo.stuEventHandler.nFlashLatch;
                // Flash delay is limited to 10 to 300 seconds.
                openDelaySetting(104,
                        delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        // 录像
        recordIcon = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(recordIcon);
            }
        });
        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = abortInfo.stuEventHandler.nRecordLatch;
                // Record delay uses the same 10 to 300 second range as the flash delay.
                openDelaySetting(105,
                        delay, 10, 300, getString(R.string.remote_delay));
            }
        });
        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        // 报警输出
        alarmOutIcon = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutIcon);
            }
        });
        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = abortInfo.stuEventHandler.nAlarmOutLatch;
                // Alarm output delay allows 0 to 300 seconds, unlike the record and flash delays
                // whose minimum is 10.
                openDelaySetting(106,
                        delay, 0, 300, getString(R.string.remote_delay));
            }
        });
        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChannelChooser(111);
                    }
                });

        // 抓拍
        snapIcon = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(snapIcon);
            }
        });
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(112);
            }
        });

        // 显示默认的通道或这是不可选
        if (this.initialChannel != -1) {
            // A fixed channel from the launching screen cannot be changed here.
            alarmChannelLayout.setVisibility(View.GONE);
        }
        // channelNames is null when the device was not found, hence the null check; with a single
        // channel there is nothing to pick for snapshots.
        if (this.channelNames != null && this.channelNames.length == 1) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies one record into the rows; it is reached only through message 100 or the alarm-input
     * result, and the parameter selectedChannel must index channelNames, which holds the device's
     * normal channels.
     */
    private void showConfigValues(int selectedChannel, int selectAlarmIn) {
        CFG_ALARM_MSG_HANDLE handler = abortInfo.stuEventHandler;
        // 设置界面的值
        // 1. 报警通道
        alarmChannelText.setText(channelNames[selectedChannel]);
        // 2. 报警上传使能
        setSwitchState(startupIcon, abortInfo.bEnable);
        // 3. 报警的名称
        String alarmInText = getString(R.string.remote_alarm_in)
                + String.format(Locale.US, " %02d",
                (selectAlarmIn + 1));
        this.alarmInText.setText(alarmInText);
        String mUnitText = getString(R.string.remote_second);
        // 3.1 布防时间
        detectText.setText("");
        // 3.2 防抖动
        dejitterText.setText(String.valueOf(handler.nEventLatch) + mUnitText);
        // 4. 闪光灯
        if (flashLightEnabled) {
            setSwitchState(flashlightIcon, handler.bFlashEnable);
            flashlightDelayText.setText(handler.nFlashLatch + mUnitText);
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }
        // 5. 录像
        setSwitchState(recordIcon, handler.bRecordEnable);
        recordDelayText.setText(handler.nRecordLatch + mUnitText);
        // The record mask is turned into channel indices by StringUtility.getUseFulChns before
        // naming them.
        showRecordChannels(StringUtility.getUseFulChns(handler.dwRecordMask));
        // 6. 报警输出
        setSwitchState(alarmOutIcon, handler.bAlarmOutEn);
        alarmOutDelayText.setText(handler.nAlarmOutLatch + mUnitText);
        showAlarmOutChannels(StringUtility.getUseFulChns(handler.dwAlarmOutMask));
        // 7. 抓图
        showSnapChannels(StringUtility.getUseFulChns(handler.dwSnapshot));
        // Each switch's tag is set here, and toggleSwitch and saveConfig read those tags, so a
        // switch tapped before this has run has no tag to compare.
        setSwitchState(snapIcon, handler.bSnapshotEn);
    }

    /**
     * Builds a space-separated list of channel names; indices beyond channelNames are skipped, so
     * indices [0, 2] with three names give "name0 name2 " including the trailing space.
     */
    private void showRecordChannels(int[] usefulChannel) {
        StringBuffer text = new StringBuffer();
        String space = " ";
        for (int i = 0; i < usefulChannel.length; i++) {
            int index = usefulChannel[i];
            if (index < channelNames.length) {
                text.append(channelNames[index] + space);
            }
        }
        recordChannelText.setText(text.toString());
    }

    /**
     * Same naming rule as showRecordChannels, written to the snapshot row.
     */
    private void showSnapChannels(int[] usefulChannel) {
        StringBuffer text = new StringBuffer();
        String space = " ";
        for (int i = 0; i < usefulChannel.length; i++) {
            int index = usefulChannel[i];
            if (index < channelNames.length) {
                text.append(channelNames[index] + space);
            }
        }
        snapChannelText.setText(text.toString());
    }

    /**
     * Names alarm outputs from alarmOutNames, building that array from the given indices first if
     * it is still missing.
     */
    private void showAlarmOutChannels(int[] usefulChannel) {
        if (alarmOutNames == null) // 如果报警输出口的名称为空就根据通道生成
        {
            buildAlarmOutNames(usefulChannel);
        }
        // An empty index list builds no names, so the row text stays as it was.
        if (alarmOutNames == null) { // 如果名称还是为空就直接退出
            return;
        }
        StringBuffer text = new StringBuffer();
        String space = " ";
        for (int i = 0; i < usefulChannel.length; i++) {
            int index = usefulChannel[i];
            // The index is used as a position in alarmOutNames, whose labels were built from the
            // values 1..alarmOutCount, so index 0 shows the label numbered 01.
            if (index < alarmOutNames.length) {
                text.append(alarmOutNames[index] + space);
            }
        }
        alarmOutChannelText.setText(text.toString());
    }

    /**
     * 根据设备类型处理不用显示的界面
     */
    private void updateVisibility() {
        // A device with at most one alarm input gets no alarm channel chooser, and the record
        // delay row takes the last-item background in that layout.
        if (!multipleAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            // 设置选择框
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
        }
        // Runs after loadDeviceChannels has assigned channelNames, because message 101 is handled
        // only after that method returns.
        if (this.channelNames.length <= 1) {
            recordChannelLayout.setVisibility(View.GONE);
        }
        if (alarmOutCount <= 0) { // 如果没有报警输出就将报警输出的控件全部隐藏
            alarmOutLayout.setVisibility(View.GONE);
            alarmOutDelayLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag string is the state that saveConfig reads; selected only drives the icon drawable.
     */
    private void setSwitchState(ImageView switchIcon, boolean flag) {
        if (flag) {
            switchIcon.setTag("on");
            switchIcon.setSelected(true);
        } else {
            switchIcon.setTag("off");
            switchIcon.setSelected(false);
        }
    }

    /**
     * Any tag other than "off" counts as on, so the tap turns it off.
     */
    private void toggleSwitch(ImageView switchIcon) {
        if (switchIcon.getTag().equals("off")) {
            switchIcon.setTag("on");
            switchIcon.setSelected(true);
        } else {
            switchIcon.setTag("off");
            switchIcon.setSelected(false);
        }
    }

    /**
     * Shows or hides the detail panel from the detail icon's tag, starting the matching animation.
     */
    private void toggleDetailPanel() {
        if (detailIcon.getTag().equals("off")) {
            detailIcon.setTag("on");
            detailIcon.setSelected(true);
            // The panel must be made visible before the push-in animation can be seen.
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(pushInAnim);
        } else {
            detailIcon.setTag("off");
            detailIcon.setSelected(false);
            // Visibility is not changed here; the pushOutAnim listener sets GONE when the
            // animation ends.
            detailParent.startAnimation(pushOutAnim);
        }
    }

    /**
     * Builds 1-based labels: count 3 gives the alarm-in text followed by " 01", " 02" and " 03"; a
     * count of 0 yields an empty array.
     */
    private void buildAlarmInNames(int count) {
        String alarmIn = getString(R.string.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; i++) {
            alarmInNames[i] = alarmIn + String
                    .format(Locale.US, " %02d", i + 1);
        }
    }

    /**
     * Labels each entry with the value it holds, not its position: [1, 2] gives the alarm-out text
     * followed by " 01" and " 02".
     */
    private void buildAlarmOutNames(int[] user) {
        int count = user.length;
        // An empty input leaves alarmOutNames unchanged, possibly null, which showAlarmOutChannels
        // checks.
        if (count > 0) {
            String name = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[count];
            for (int i = 0; i < count; i++) {
                alarmOutNames[i] = name
                        + String.format(Locale.US, " %02d", user[i]);
            }
        }
    }

    /**
     * Sends the current schedule and the device to the week schedule screen.
     */
    private void openWeekDetectList() {
        // Without a device or record there is nothing to edit, so the row does nothing.
        if (device == null || abortInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "type_ipc_out_line_alarm");
        bundle.putSerializable("time", buildWeekTimeMap(abortInfo));
        bundle.putSerializable("device", device);
        // Started without a request code; schedule edits for this record are applied through
        // onMessageEvent, not onActivityResult.
        goToActivity(WeekDetectTimeListActivity.class, bundle);
    }

    /**
     * Maps day index 0 to 6 to that day's six sections, each as a bean holding the section mask
     * and an "HH:MM - HH:MM" range.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>>
    buildWeekTimeMap(CFG_NET_MONITOR_ABORT_INFO abortInfo) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> map = new HashMap<>();
        CFG_TIME_SECTION[][] stuTimeSection = abortInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        //从周日到周六取值
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> list = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                // Seconds are dropped here; parseAlarmTimeSection later stores them as 0.
                String time = String.format(Locale.US, "%02d:%02d - %02d:%02d", stuTimeSection[i][j].nBeginHour, stuTimeSection[i][j].nBeginMin,
                        stuTimeSection[i][j].nEndHour, stuTimeSection[i][j].nEndMin);
                time = normalizeTimeRange(time);
                // normalizeTimeRange may change the end time, for example "00:00 - 24:00" becomes
                // "00:00 - 23:59".
                DetectWeekTimeBean bean = new DetectWeekTimeBean(stuTimeSection[i][j].dwRecordMask, time);
                list.add(bean);
            }
            map.put(i, list);
        }
        return map;
    }

    /**
     * 设备返回的时间区域如果为 00:00 - 24:00 app端显示为00:00 - 24:00，不合法，需要进行处理
     * @param time
     * @return
     */
    @Nullable
    private String normalizeTimeRange(String time) {
        // Only an end time of exactly "24:00" is changed; a string containing "24:00" elsewhere is
        // returned as is.
        if (StringUtils.notNullNorEmpty(time) && time.contains("24:00")) {
            String[] array = time.split(" - ");
            if (array[1].equals("24:00")) {
                time = array[0] + " - " + "23:59";
            }
        }
        return time;
    }

    /**
     * Receives schedule changes on the main thread; a null list is ignored and leaves the schedule
     * as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateIPCOutLineAlarmEvent event) {
        ArrayList<String> ipcOutLineAlarmList = event.getIpcOutLineAlarmList();
        if (ipcOutLineAlarmList != null) {
            parseAlarmTimeSections(ipcOutLineAlarmList);
        }
    }

    // 从ipc离线报警的详情页面获取布防的时间设置
    private void parseAlarmTimeSections(ArrayList<String> timeSections) {
        // Expects 42 strings ordered day by day, six per day, so entry i * 6 + j fills day i,
        // section j; day 1 section 2 reads entry 8.
        CFG_TIME_SECTION[][] timeSec = abortInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                parseAlarmTimeSection(timeSections.get(i * 6 + j), timeSec[i][j]);
            }
        }
    }

    /**
     * 按空格拆分时间段，格式为"掩码 开始时间 - 结束时间"
     * @param timeSection 时间段字符串
     * @param section     存储时间段
     */
    private void parseAlarmTimeSection(String timeSection, CFG_TIME_SECTION section) {
        // Splitting "1 08:00 - 23:59" on spaces gives ["1", "08:00", "-", "23:59"], so the end
        // time sits at index 3; mask 1, start 8:00:00, end 23:59:00.
        String[] times = timeSection.split(" ");
        section.dwRecordMask = Integer.parseInt(times[0]);
        String[] beginTime = times[1].split(":");
        String[] endTime = times[3].split(":");
        section.nBeginHour = Integer.parseInt(beginTime[0]);
        section.nBeginMin = Integer.parseInt(beginTime[1]);
        section.nBeginSec = 0;
        section.nEndHour = Integer.parseInt(endTime[0]);
        section.nEndMin = Integer.parseInt(endTime[1]);
        section.nEndSec = 0;
    }

    /**
     * 打开时间延时的设置界面
     *
     * @param requestCode
     */
    private void openDelaySetting(int requestCode, int delay, int min,
                                  int max, String title) {
        // The delay screen receives the current value and its limits; its result comes back under
        // the same request code in onActivityResult.
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * 打开通道的选择页
     *
     * @param requestCode
     */
    private void openChannelChooser(int requestCode) {
        // Fills the chooser with the current selection and the matching name list for the request
        // code.
        Intent intent = new Intent();
        int channels[] = null;
        String names[] = null;
        CFG_ALARM_MSG_HANDLE handler = abortInfo.stuEventHandler;
        // Codes 108 and 110 pass type 100 along with a single current index, while 109, 111 and
        // 112 pass every index taken from the related mask.
        switch (requestCode) {
            // 录像通道的选择
            case 109:
                channels = StringUtility.getUseFulChns(handler.dwRecordMask);
                names = channelNames;
                break;

            // 报警通道
            case 108:
                // 设置具体的通道和通道的名称
                intent.putExtra("type", 100);
                channels = new int[]{selectedChannel};
                names = channelNames;
                break;

            // 报警输入
            case 110:
                // 设置具体的输入通道和通道的名称
                intent.putExtra("type", 100);
                channels = new int[]{selectedAlarmIn};
                names = alarmInNames;
                break;

            // 报警输出通道的选择
            case 111:
                channels = StringUtility.getUseFulChns(handler.dwAlarmOutMask);
                // alarmOutNames can be null when the device reports no alarm outputs; the rows
                // using this code are then hidden by updateVisibility.
                names = alarmOutNames;
                break;

            // 抓拍通道的选择
            case 112:
                channels = StringUtility.getUseFulChns(handler.dwSnapshot);
                names = channelNames;
                break;
        }
        // 设置界面的值
        intent.putExtra("usefulChannel", channels);
        intent.putExtra("channelNames", names);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }


    /**
     * 将布防时间字符串转换为结构体
     */
    private void parseRecordTimeSections(ArrayList<String> timeSections) {
        // Same 7-by-6 layout as parseAlarmTimeSections, but each string carries seconds, in the
        // form handled by parseRecordTimeSection.
        CFG_TIME_SECTION[][] timeSec = abortInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                parseRecordTimeSection(timeSections.get(i * 6 + j), timeSec[i][j]);
            }
        }
    }

    /**
     * 从时间段字符串拆分出录像的时间段
     */
    private void parseRecordTimeSection(String timeSection, CFG_TIME_SECTION section) {
        String[] mainArray = timeSection.split(" ");
        section.dwRecordMask = Integer.parseInt(mainArray[0]);
        // "1 08:00:00-17:30:00" splits into mask 1, start 8:00:00 and end 17:30:00; the range has
        // no spaces, unlike the "HH:MM - HH:MM" form.
        String[] times = mainArray[1].split("-");
        String[] beginTime = times[0].split(":");
        String[] endTime = times[1].split(":");
        section.nBeginHour = Integer.parseInt(beginTime[0]);
        section.nBeginMin = Integer.parseInt(beginTime[1]);
        section.nBeginSec = Integer.parseInt(beginTime[2]);
        section.nEndHour = Integer.parseInt(endTime[0]);
        section.nEndMin = Integer.parseInt(endTime[1]);
        section.nEndSec = Integer.parseInt(endTime[2]);
    }

    /**
     * 加载通道或报警输入口的信息
     * 1. 加载该设备的所有通道
     * 2. 配置报警输入口的名称
     */
    private void loadDeviceChannels() {
        // Without a device nothing is posted, so no values are shown and channelNames stays null.
        if (device == null) {
            showToastInfo(R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
            return;
        }
        // Two or more inputs count as multiple; 0 or 1 hides the alarm channel chooser in
        // updateVisibility.
        if (alarmInCount > 1) {
            multipleAlarmIn = true;
        } else {
            multipleAlarmIn = false;
        }
        // Posted now but handled after onCreate returns, once initViews has assigned the views.
        messageHandler.sendEmptyMessage(101);
        // 报警输出口编号从1开始
        int[] user = new int[alarmOutCount];
        // Alarm output numbers start at 1: alarmOutCount 2 gives [1, 2].
        for (int i = 0; i < user.length; i++) {
            user[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(user);
        // The normal channel names for this device id, in database order; indices into this array
        // are the channel numbers shown in every row.
        channelNames = ChannelManager.instance()
                .getNormalChannelNamesByDid(deviceId)
                .toArray(new String[0]);
        // 加载选择的通道的配置
        sendChannelLoad(selectedChannel, 0, true);
    }

    /**
     * 发送加载通道配置的请求
     *
     * @param itemChannel     通道号
     * @param itemAlarmIn     报警输入口
     * @param hasInitChannels 是否已经有初始化的通道
     */
    private void sendChannelLoad(int itemChannel, int itemAlarmIn,
                                 boolean hasInitChannels) {
        // false asks the device for the channel's record and waits for onGetResult; true reuses
        // abortInfo from the launch extras and posts it for display.
        if (!hasInitChannels) {
            showProgressDialog(R.string.common_msg_wait, false);
            AlarmIpcOutlineModule.getInstance().getAlarmIpcOutline(device, itemChannel);
        } else {
            // A record without the flash capability flag hides the flash rows.
            if (abortInfo.stuEventHandler.abFlashEn == false) {
                flashLightEnabled = false;
            }
            // 信息已经加载成功就直接通过handler进行设置
            Message msg = new Message();
            // -1 means no channel was given, so channel 0 is shown.
            itemChannel = (itemChannel == -1 ? 0 : itemChannel);
            msg.what = 100;
            msg.arg1 = itemChannel;
            msg.arg2 = itemAlarmIn;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 保存报警输入口的配置
     */
    private void saveConfig() {
        // Switch states are copied from the tags here; delays, masks and schedule were already
        // written by the sub-screen handlers, so the whole record is sent for selectedChannel and
        // the outcome arrives in onSetResult4.
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE handler = abortInfo.stuEventHandler;
        abortInfo.bEnable = startupIcon.getTag().equals("on"); // 报警上传使能
        handler.bFlashEnable = flashlightIcon.getTag().equals("on"); // 闪光灯使能
        handler.bRecordEnable = recordIcon.getTag().equals("on"); // 报警录像使能
        handler.bAlarmOutEn = alarmOutIcon.getTag().equals("on"); // 报警输出
        handler.bSnapshotEn = snapIcon.getTag().equals("on"); // 报警抓图
        // 发送保存的请求
        AlarmIpcOutlineModule.getInstance()
                .setAlarmIpcOutline(device, selectedChannel, abortInfo);
    }


    /**
     * Posts the dialog to the UI thread and skips it if the activity is already finishing.
     */
    private void showMessageDialog(final int msgId, final boolean isFinish) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AlarmIpcOutlineActivity.this.isFinishing()) {
                    return;
                }
                // Exceptions thrown while showing the dialog are printed and otherwise ignored, so
                // the screen stays open without the dialog.
                try {
                    new CommonAlertDialog.Builder(AlarmIpcOutlineActivity.this).setMessage(msgId)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm,
                                    new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                CommonAlertDialog dialog,
                                                int which) {
                                            // With isFinish set, confirming closes the screen; the
                                            // dialog cannot be dismissed any other way.
                                            if (isFinish) {
                                                closeActivity();
                                            }
                                        }
                                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs from both closeActivity and onDestroy, so it is called twice on a back press; only the
     * receiver step is guarded against repeating.
     */
    private void releaseResources() {
        // 关闭数据库
        dbHelper.close();
        clearState();
        // 关闭广播
        unregisterDisconnectReceiver();
    }

    /**
     * Used by back, the title back button and a confirmed disconnect dialog.
     */
    private void closeActivity() {
        releaseResources();
        finish();
    }

    /**
     * The null check lets this run more than once, from the receiver itself and from
     * releaseResources.
     */
    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * Result 0 replaces abortInfo with the fetched record and posts it for display; any other
     * result keeps the old record on screen.
     */
    @Override
    public void onGetResult(int result, LoginHandle loginHandle, Integer alarmInNum, Integer alarmOutNum,
                            CFG_NET_MONITOR_ABORT_INFO alamrNetInfo) {
        hideProgressDialog();
        if (result == 0) {
            // 加载的消息成功
            this.abortInfo = alamrNetInfo;
            // Same flash capability rule as in sendChannelLoad, applied to the newly fetched
            // record.
            if (abortInfo.stuEventHandler.abFlashEn == false) {
                flashLightEnabled = false;
            }
            // 此部分是加载信息的handler发送的消息，要到信息加载成功后再发送
            Message msg = new Message();
            // -1 maps to channel 0, matching the rule in sendChannelLoad.
            if (this.selectedChannel == -1) {
                this.selectedChannel = 0;
            }
            msg.what = 100;
            msg.arg1 = this.selectedChannel;
            msg.arg2 = this.selectedAlarmIn;
            messageHandler.sendMessage(msg);
        } else {
            // Restoring the last shown channel keeps selectedChannel consistent with the record
            // still on screen, so a later save targets that channel.
            this.selectedChannel = this.loadedChannel;
            showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Result 0 means the save succeeded; any other value shows a failure toast and the edits
     * remain in abortInfo.
     */
    @Override
    public void onSetResult4(int result) {
        hideProgressDialog();
        if (result == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
        } else {
            showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handles the "disconnect" broadcast once, then unregisters itself.
     */
    private class Broadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    // A paused screen cannot show the dialog, so it is deferred to onResume; in
                    // every other state, including before the first resume, it is shown now.
                    if (activityState == ActivityState.Pause) {
                        pendingDisconnect = true;
                    } else {
                        showMessageDialog(R.string.dev_state_disconnected, true);
                    }
                }
                // Unregistering after the first event means later disconnect broadcasts are not
                // received by this screen.
                unregisterDisconnectReceiver();
            }
        }

    }

    /**
     * Called from releaseResources; it currently does nothing.
     */
    private void clearState() {
    }

    /**
     * Created with the no-argument constructor during construction, so it uses the main thread's
     * looper; messages posted from onCreate run only after onCreate returns.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the screen started finishing are dropped, so no view is
            // updated during teardown.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 根据设备能力更新界面
                case 101:
                    // Message 101 hides rows the device does not support.
                    updateVisibility();
                    break;

                // 显示通道配置
                case 100:
                    // arg1 is the channel and arg2 the alarm input index used by showConfigValues.
                    int itemChannel = msg.arg1;
                    int itemAlarmIn = msg.arg2;
                    showConfigValues(itemChannel, itemAlarmIn);
                    break;
            }
        }
    };

}
