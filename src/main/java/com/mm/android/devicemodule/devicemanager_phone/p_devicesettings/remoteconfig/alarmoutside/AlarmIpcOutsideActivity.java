/*
 * Shows and edits the alarm settings of one external alarm input on a camera, then writes them
 * back to the device. The settings object arrives in the launching intent and is drawn by
 * refreshView. Each row either flips an image switch whose tag holds "on" or "off", or opens a
 * delay, channel or arming-time editor whose result onActivityResult writes straight into
 * alarmInInfo. Saving copies the switch tags into the same object and hands it to the
 * AlarmIpcOutsideModule singleton. The module reports load and save results through the callback
 * methods, and a "disconnect" broadcast ends the page with a dialog, deferred until resume if the
 * page is paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside;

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
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateIPCOutSideAlarmEvent;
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
import com.mm.buss.cctv.alarmipcoutside.AlarmIpcOutsideModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * Gets load results through onGetResult and save results through onSetResult3 once onResume has
 * registered this activity as the module's callback.
 */
public class AlarmIpcOutsideActivity extends BaseMvpActivity implements AlarmIpcOutsideModule.AlarmIpcOutsideCallBack {
    //断开连接广播
    private BroadcastReceiver broadcastReceiver;
    /**
     * Created in initArguments and closed in closeAll.
     */
    private DBHelper dbHelper;
    //是否是多报警输入
    private boolean multiAlarmIn = true;

    private View alarmChannelLayout;//报警输入通道布局
    private TextView alarmChannelText;//报警输入通道控件
    /**
     * Starts as the nChannelID of the intent's config. The value -1 is shown and loaded as channel
     * 0 wherever a view or message is built.
     */
    private int alarmInChannelId = 0;//默认通道是0
    /**
     * Holds the channel in use before a new one was picked (request 108), so that a failed reload
     * in onGetResult can restore it.
     */
    private int loadedChannelId = 0;//上一次成功显示配置的通道号
    /**
     * Zero-based index into alarmInNames. It is shown as index + 1, so 0 reads as "01".
     */
    private int selectedAlarmIn = 0;//当前选中的报警通道
    private View startupLayout;//启用布局
    private ImageView startupSwitch;//启用开关

    private View detailLayout;//详情布局
    private ImageView detailSwitch;//详情开关
    private View detailParent;//详情父布局
    private View alarmInLayout;//报警输入布局
    private TextView alarmInText;//报警输入控件
    private View detectLayout;//布防时间布局
    private TextView detectText;//布防时间
    private View dejitterLayout;//防抖延时布局
    private TextView dejitterText;//防抖延时时长
    private View sensorLayout;//磁块感应布局
    private ImageView sensorSwitch;//磁块感应开关
    private View flashlightLayout;//激光灯布局
    private ImageView flashlightSwitch;//激光灯开关
    private View flashlightDelayLayout;//激光灯延时布局
    private TextView flashlightDelayText;//激光灯延时控件
    private View recordLayout;//录像布局
    private ImageView recordSwitch;//录像开关
    private View recordDelayLayout;//录像延时布局
    private TextView recordDelayText;//录像延时控件
    private View recordChannelLayout;//录像通道选择布局
    private TextView recordChannelText;//录像通道控件
    private View alarmOutLayout;//报警联动布局
    private ImageView alarmOutSwitch;//报警联动开关
    private View alarmOutDelayLayout;//报警联动延时布局
    private TextView alarmOutDelayText;//报警联动延时控件
    private View alarmOutChannelLayout;//报警联动通道选择布局
    private TextView alarmOutChannelText;//报警联动通道控件
    private View snapLayout;//联动抓拍布局
    private View snapChannelChooseLayout;
    private TextView snapChannelText;
    private ImageView snapSwitch;//联动抓拍开关
    //通道名称
    private String[] channelNames;
    //报警输入名称
    private String[] alarmInNames;
    //报警联动名称
    private String[] alarmOutNames;

    /**
     * Both counts come from the intent. loadData uses alarmInCount to size alarmInNames and to set
     * multiAlarmIn, and uses alarmOutCount to build the alarm-out numbers 1..alarmOutCount.
     */
    private Integer alarmInCount = 0;//报警输入个数
    private Integer alarmOutCount = 0;//报警联动个数
    //当前通道号
    private int channelNum;
    //当前设备类型
    private int dvrType;
    //是否支持激光灯
    private boolean flashLightSupported = true;
    //当前外部报警设备ID
    private int deviceId;
    //当前外部报警IPC
    private Device device;
    //当前报警输入对象
    private CFG_EXALARMINPUT_INFO alarmInInfo;

    /**
     * Used by toggleDetail. The out animation's listener, set in initArguments, hides detailParent
     * only when the animation ends.
     */
    private Animation pushInAnimation;
    private Animation pushOutAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because loadData below reads device, the counts and alarmInInfo that it
        // fills.
        initArguments();
        setContentView(R.layout.device_module_alarm_motion_config);
        // Runs before the views exist. It only posts messages to the main-thread handler, and
        // those run after onCreate returns and initViews has bound every view.
        loadData();
        initViews();
        //注册断开连接广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        // Listens only for the "disconnect" action. Broadcast unregisters itself after the first
        // one, so at most one disconnect dialog is raised this way.
        broadcastReceiver = new Broadcast();
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Also reached from exitPage. unregisterBroadcast clears its field, so a second pass does
        // not unregister the receiver again.
        closeAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Guarded by the same monitor as the receiver, so a disconnect arriving now is deferred
        // rather than shown over a paused page.
        synchronized (lock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (lock) {
            activityState = ActivityState.Resume;
            // Shows the dialog that the receiver deferred while the page was paused, and clears
            // the flag so it is shown once.
            if (disconnectedWhilePaused) {
                disconnectedWhilePaused = false;
                showErrorDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Registered on every resume so that results from the shared module singleton are
        // delivered to this instance.
        AlarmIpcOutsideModule.getInstance().setCallBack(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves alarmInInfo and the views unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        String secondString = getString(R.string.remote_second);
        // Delay editors return their value under "delay". A missing intent gives 0 seconds, which
        // is then written to the field.
        int time = 0;
        if (data != null) {
            time = data.getIntExtra("delay", 0);
        }
        // Taken before the switch. For request 108 it belongs to the config that is about to be
        // replaced by the reload.
        CFG_ALARM_MSG_HANDLE handle = alarmInInfo.stuAlarmIn.stuEventHandler;
        switch (requestCode) {
            // Expects 42 entries (7 days times 6 sections) in the "mask HH:MM:SS-HH:MM:SS" form,
            // applied by applyTimeListWithSeconds.
            case 102://布防时间
                if (data != null) {
                    ArrayList<String> timeList = data.getStringArrayListExtra("time");
                    applyTimeListWithSeconds(timeList);
                }
                break;
            // Each delay case writes the same number to the label and to its latch field, so
            // saveConfig sends what the user sees.
            case 103://防抖延时
                dejitterText.setText(time + secondString);
                handle.nEventLatch = time;
                break;
            case 104://激光灯延时
                flashlightDelayText.setText(time + secondString);
                handle.nFlashLatch = time;
                break;
            case 105://录像延时
                recordDelayText.setText(time + secondString);
                handle.nRecordLatch = time;
                break;
            case 106://报警联动延时
                alarmOutDelayText.setText(time + secondString);
                handle.nAlarmOutLatch = time;
                break;
            case 108://报警输入通道
                if (data != null) {
                    // The current channel is saved before being overwritten, so a failed reload
                    // can fall back to it.
                    loadedChannelId = alarmInChannelId;
                    alarmInChannelId = data.getIntExtra("channelNum", 0);
                    // isFirst is false, so this starts an asynchronous read from the device. The
                    // view is redrawn only when onGetResult succeeds.
                    loadAlarmInConfig(alarmInChannelId, selectedAlarmIn, false);
                }
                break;
            case 109://录像通道
                if (data != null) {
                    int[] chns = data.getIntArrayExtra("usefulChannel");
                    // The chosen channels are merged into the record mask by
                    // StringUtility.intArrayToMask. The ab flag is raised only when at least one
                    // channel came back, so an empty choice leaves the flag as it was.
                    handle.dwRecordMask = StringUtility.intArrayToMask(chns, handle.dwRecordMask);
                    if (chns.length > 0) {
                        handle.abRecordMask = true;
                    }
                    showRecordChannels(chns);
                }
                break;
            case 110://报警输入
                if (data != null) {
                    int number = data.getIntExtra("channelNum", 0);
                    // The returned index must lie within alarmInNames, which has alarmInCount
                    // entries.
                    alarmInText.setText(alarmInNames[number]);
                    selectedAlarmIn = number;
                    // refreshView redraws every row from alarmInInfo, so switches flipped since
                    // the last redraw go back to the stored values.
                    refreshView(alarmInChannelId == -1 ? 0 : alarmInChannelId, selectedAlarmIn);
                }
                break;
            case 111://报警联动
                if (data != null) {
                    int[] chns = data.getIntArrayExtra("usefulChannel");
                    // This follows the same merge-then-flag pattern as the record mask, here for
                    // alarm outputs.
                    handle.dwAlarmOutMask = StringUtility.intArrayToMask(chns, handle.dwAlarmOutMask);
                    if (chns.length > 0) {
                        handle.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(chns);
                }
                break;
            case 112://抓拍通道
                if (data != null) {
                    int[] chns = data.getIntArrayExtra("usefulChannel");
                    // This follows the same merge-then-flag pattern, here for snapshot channels.
                    handle.dwSnapshot = StringUtility.intArrayToMask(chns, handle.dwSnapshot);
                    if (chns.length > 0) {
                        handle.abSnapshot = true;
                    }
                    showSnapChannels(chns);
                }
                break;
        }
    }

    private void initArguments() {
        ProviderManager.getDMSSMainProvider().prepare();
        dbHelper = new DBHelper();
        // -1 means no channel number was passed. Only when a number is present does initViews hide
        // the alarm-channel row.
        channelNum = getIntent().getIntExtra("channelNum", -1);
        // Defaults to true. Loading a config whose abFlashEn is false turns it off, and
        // refreshView then hides both flashlight rows.
        flashLightSupported = getIntent().getBooleanExtra("flashLightInfo",true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        // The config must be present, because its channel ID is read on the next line. The key is
        // used exactly as the sender writes it.
        alarmInInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        alarmInChannelId = alarmInInfo.stuAlarmIn.nChannelID;
        // This may be null. loadData then shows a timeout toast and skips all name building and
        // config loading.
        device = DeviceManager.instance().getDeviceByID(deviceId);

        pushInAnimation = AnimationUtils.loadAnimation(AlarmIpcOutsideActivity.this, R.anim.push_top_in2);
        pushOutAnimation = AnimationUtils.loadAnimation(AlarmIpcOutsideActivity.this, R.anim.push_top_out2);
        // Hiding detailParent waits for the animation end, so the collapse is visible. Expanding
        // in toggleDetail shows the view before animating.
        pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it runs the same cleanup as the title back button, through
        // exitPage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode,  event);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_alarm_ipc_outside);
        ImageView cancel = (ImageView) findViewById(R.id.title_left_image);
        cancel.setBackgroundResource(R.drawable.title_btn_back);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        TextView tvSave = (TextView) findViewById(R.id.title_right_text);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText(R.string.common_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        //报警输入通道
        alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
        // Each click handler below opens an editor under its request code, flips a switch, or
        // toggles the detail area. Results come back through onActivityResult.
        alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(108);
            }
        });

        //启用
        startupSwitch = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(startupSwitch);
            }
        });

        //详细设置开关
        detailSwitch = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDetail();
            }
        });

        //详细设置父布局
        detailParent = findViewById(R.id.alarm_detail_parent);

        //报警输入
        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(110);
            }
        });

        //布防时间
        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetectTimeList();
            }
        });

        //防抖延时
        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dejitter allows 0 to 600 seconds, or 0 to 100 when dvrType is 20. The current
                // latch is passed as the starting value.
                int max = 600;
                if (20 == dvrType) {
                    max = 100;
                }
                int delay = AlarmIpcOutsideActivity.this.alarmInInfo.stuAlarmIn.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, max, getString(R.string.remote_dejitter));
            }
        });

        //磁块感应
        sensorSwitch = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(sensorSwitch);
            }
        });

        //激光灯
        flashlightSwitch = (ImageView) findViewById(R.id.alarm_flash_light);
        flashlightLayout = findViewById(R.id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightSwitch);
            }
        });

        //激光灯延时
        flashlightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int delay = AlarmIpcOutsideActivity.this.alarmInInfo.stuAlarmIn.stuEventHandler.nFlashLatch;
                // Flashlight and record delays allow 10 to 300 seconds. The alarm-out delay below
                // allows 0 to 300.
                openDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        //录像
        recordSwitch = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(recordSwitch);
            }
        });

        //录像延时
        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int delay = AlarmIpcOutsideActivity.this.alarmInInfo.stuAlarmIn.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        //录像通道选择
        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(109);
            }
        });

        //报警联动
        alarmOutSwitch = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutSwitch);
            }
        });

        //报警联动延时
        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int delay = AlarmIpcOutsideActivity.this.alarmInInfo.stuAlarmIn.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
            }
        });

        //报警联动通道选择
        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(111);
            }
        });

        //联动抓拍
        snapSwitch = (ImageView)findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSwitch(snapSwitch);
            }
        });

        snapChannelChooseLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(112);
            }
        });


        // A channel number in the intent fixes the channel, so the channel chooser row is not
        // offered.
        if (channelNum != -1) {
            alarmChannelLayout.setVisibility(View.GONE);
        }
        // channelNames is already filled by loadData, which ran before this. With a single channel
        // there is nothing to choose for snapshots.
        if (channelNames != null && channelNames.length == 1) {
            snapChannelChooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据alarmInInfo对象刷新界面数据
     *
     * @param channelNumber   报警输入通道号
     * @param alarmInternalId 当前选中的报警输入项
     */
    private void refreshView(int channelNumber, int alarmInternalId) {

        // Every row is redrawn from alarmInInfo alone. Views that are edited but not yet written
        // into alarmInInfo are overwritten.
        CFG_ALARM_MSG_HANDLE handle = alarmInInfo.stuAlarmIn.stuEventHandler;

        // channelNumber indexes channelNames directly, so callers map -1 to 0 before calling.
        String text = channelNames[channelNumber];
        alarmChannelText.setText(text);

        setSwitchState(startupSwitch, alarmInInfo.stuAlarmIn.bEnable);

        // The label is the alarm-in prefix plus a two-digit number starting at 01. For example,
        // internal ID 2 gives " 03".
        text = getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInternalId + 1);
        alarmInText.setText(text);

        String secondText = getString(R.string.remote_second);
        // The arming-time row is left blank. Its content is edited in a separate list screen.
        text = "";
        detectText.setText(text);

        text = String.valueOf(handle.nEventLatch) + secondText;
        dejitterText.setText(text);

        // The sensor switch is on only when nAlarmType is exactly 1. saveConfig writes back 1 or
        // 0.
        boolean switchState = alarmInInfo.stuAlarmIn.nAlarmType == 1;
        setSwitchState(sensorSwitch, switchState);

        // When the flashlight is not supported, its switch and delay text are not set at all. The
        // rows are just hidden.
        if (flashLightSupported) {
            setSwitchState(flashlightSwitch, handle.bFlashEnable);
            text = handle.nFlashLatch + secondText;
            flashlightDelayText.setText(text);
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }

        setSwitchState(recordSwitch, handle.bRecordEnable);
        text = handle.nRecordLatch + secondText;
        recordDelayText.setText(text);
        // Each mask is decoded into channel indexes by StringUtility.getUseFulChns and then shown
        // as names.
        int[] record = StringUtility.getUseFulChns(handle.dwRecordMask);
        showRecordChannels(record);

        setSwitchState(alarmOutSwitch, handle.bAlarmOutEn);
        text = handle.nAlarmOutLatch + secondText;
        alarmOutDelayText.setText(text);
        int[] alarmOut = StringUtility.getUseFulChns(handle.dwAlarmOutMask);
        showAlarmOutChannels(alarmOut);

        int[] snapshot = StringUtility.getUseFulChns(handle.dwSnapshot);
        showSnapChannels(snapshot);
        setSwitchState(snapSwitch, handle.bSnapshotEn);
    }

    private void showRecordChannels(int[] record) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < record.length; i++) {
            // Indexes without a matching name are skipped. For example, {0, 5} with four channel
            // names shows only the first name, followed by a trailing space.
            if (record[i] < channelNames.length) {
                buffer.append(channelNames[record[i]] + " ");
            }
        }
        recordChannelText.setText(buffer.toString());
    }

    private void showSnapChannels(int[] snapshot) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < snapshot.length; i++) {
            if (snapshot[i] < channelNames.length) {
                buffer.append(channelNames[snapshot[i]] + " ");
            }
        }
        snapChannelText.setText(buffer.toString());
    }

    private void showAlarmOutChannels(int[] alarmOut) {
        // Names are built on first use if loadData did not build them. If they are still null (no
        // alarm outputs), the label is left unchanged.
        if (alarmOutNames == null) {
            buildAlarmOutNames(alarmOut);
        }
        if (alarmOutNames == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < alarmOut.length; i++) {
            // alarmOutNames is indexed by the channel number from the mask, and an index past the
            // end is dropped.
            if (alarmOut[i] < alarmOutNames.length) {
                buffer.append(alarmOutNames[alarmOut[i]] + " ");
            }
        }
        alarmOutChannelText.setText(buffer.toString());
    }

    /**
     * 根据条件修改界面样式
     */
    private void applyVisibility() {
        // With one or no alarm input, the channel row goes away and the record delay row takes the
        // last-row background.
        if (!multiAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
        }
        // Recording on other channels is offered only when the device has more than one channel.
        if (channelNames.length <= 1) {
            recordChannelLayout.setVisibility(View.GONE);
        }
        //没有报警联动时隐藏报警联动相关项
        if (alarmOutCount <= 0) {
            // The switch, delay and channel rows are all hidden when alarmOutCount is zero or
            // negative.
            alarmOutLayout.setVisibility(View.GONE);
            alarmOutDelayLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    private void setSwitchState(ImageView imageView, boolean state) {
        // The tag string is the state that saveConfig and toggleSwitch read. The selected flag
        // only drives the drawn image.
        if (state) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * 根据开关状态，更改tag值和UI样式
     *
     * @param img 开关控件
     */
    private void toggleSwitch(ImageView img) {
        // Any tag other than "off" counts as on and is switched off. A tag must already be set, as
        // setSwitchState does during refreshView.
        if (img.getTag().equals("off")) {
            img.setTag("on");
            img.setSelected(true);
        } else {
            img.setTag("off");
            img.setSelected(false);
        }
    }

    /**
     * 根据开关状态，更改tag值和UI样式, 显示隐藏详情布局
     */
    private void toggleDetail() {
        // Opening makes the detail area visible before the push-in animation. Closing leaves it
        // visible until the push-out listener hides it.
        if (detailSwitch.getTag().equals("off")) {
            detailSwitch.setTag("on");
            detailSwitch.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(pushInAnimation);
        } else {
            detailSwitch.setTag("off");
            detailSwitch.setSelected(false);
            detailParent.startAnimation(pushOutAnimation);
        }
    }

    /**
     * 初始化报警输入名称
     *
     * @param maxAlarmIn 最大报警输入数
     */
    private void buildAlarmInNames(int maxAlarmIn) {
        String name = getString(R.string.remote_alarm_in);
        // The array holds exactly maxAlarmIn entries. For example, 3 gives numbers 01, 02 and 03,
        // and 0 gives an empty array.
        alarmInNames = new String[maxAlarmIn];
        for (int i = 0; i < maxAlarmIn; i++) {
            alarmInNames[i] = (name + String.format(Locale.US, " %02d", i + 1));
        }
    }

    /**
     * 初始化报警联动名称
     */
    private void buildAlarmOutNames(int[] alarmOut) {

        int alarmOutLength = alarmOut.length;
        // An empty input leaves alarmOutNames untouched, which may still be null.
        if (alarmOutLength <= 0) {
            return;
        }
        String name = getString(R.string.fun_alarm_out);
        alarmOutNames = new String[alarmOutLength];
        for (int i = 0; i < alarmOutLength; i++) {
            // The number comes from the value in the array, not from the position. loadData passes
            // 1..n, so index 0 is labeled 01.
            alarmOutNames[i] = (name + String.format(Locale.US, " %02d", alarmOut[i]));
        }
    }

    /**
     * 打开布防时间列表
     */
    private void openDetectTimeList() {
        // The time list screen is not opened without a device or a config.
        if (device == null || alarmInInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The list screen is started without a request code. Its edits come back through the
        // UpdateIPCOutSideAlarmEvent handled in onMessageEvent.
        bundle.putString("type", "type_ipc_out_side_alarm");
        bundle.putSerializable("time", buildWeekTimeMap(alarmInInfo));
        bundle.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, bundle);
    }

    /**
     * 将外部报警对象时间转化成本地时间
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_EXALARMINPUT_INFO info) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> weekDetectTimeMap = new HashMap<>();
        // The device stores 7 days with 6 time sections each. The map key is the day index 0 to 6,
        // and each list keeps all 6 sections in order.
        CFG_TIME_SECTION[][] sections = info.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> list = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                //初始化每天开启时间段数据
                String timeString = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        sections[i][j].nBeginHour,
                        sections[i][j].nBeginMin,
                        sections[i][j].nEndHour,
                        sections[i][j].nEndMin);
                // For example, a section of 8:00 to 24:00 becomes "08:00 - 24:00" and is then
                // shown as "08:00 - 23:59".
                timeString = normalizeTimeRange(timeString);
                DetectWeekTimeBean bean = new DetectWeekTimeBean(sections[i][j].dwRecordMask, timeString);
                list.add(bean);
            }
            weekDetectTimeMap.put(i, list);
        }
        return weekDetectTimeMap;
    }

    @Nullable
    private String normalizeTimeRange(String timeString) {
        // Only an end time of exactly "24:00" is replaced. A begin time of 24:00 is left as it is,
        // and a null string is returned as null.
        if (StringUtils.notNullNorEmpty(timeString) && timeString.contains("24:00")) {
            String[] split = timeString.split(" - ");
            if(split[1].equals("24:00")){
                timeString = split[0] + " - 23:59";
            }
        }
        return timeString;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateIPCOutSideAlarmEvent msg) {
        // This is delivered on the main thread by EventBus. A null list is ignored and the current
        // sections are kept.
        ArrayList<String> alarmTimeList = msg.getIpcOutSideAlarmList();
        if (alarmTimeList != null) {
            applyTimeList(alarmTimeList);
        }
    }

    /**
     * 将timeList转换为CFG_TIME_SECTION对象
     */
    private void applyTimeList(ArrayList<String> timeList) {
        // timeList must hold at least 42 entries. The entry at i * 6 + j fills day i, section j,
        // so day 1 section 0 reads index 6.
        CFG_TIME_SECTION[][] sections = alarmInInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String timeText = timeList.get(i * 6 + j);
                parseTimeSection(timeText, sections[i][j]);
            }
        }
    }

    private void parseTimeSection(String timeText, CFG_TIME_SECTION s) {
        // Expects "mask HH:MM - HH:MM" separated by single spaces. split[2] is the hyphen, so the
        // end time is split[3].
        String[] split = timeText.split(" ");
        // For example, "1 08:00 - 23:59" gives mask 1, begin 8:00 and end 23:59.
        s.dwRecordMask = Integer.parseInt(split[0]);

        String[] begin = split[1].split(":");
        String[] end = split[3].split(":");
        s.nBeginHour = Integer.parseInt(begin[0]);
        s.nBeginMin = Integer.parseInt(begin[1]);
        // Both seconds are forced to 0 because this form carries only hours and minutes.
        s.nBeginSec = 0;

        s.nEndHour = Integer.parseInt(end[0]);
        s.nEndMin = Integer.parseInt(end[1]);
        s.nEndSec = 0;
    }

    /**
     * Opens the shared delay editor with the current value and its allowed range. The value comes
     * back as "delay" under the same request code.
     */
    private void openDelaySetting(int code, int current, int min, int max, String name) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", current);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", name);
        goToActivityForResult(intent, code);
    }

    /**
     * 打开通道选择界面
     *
     * @param code 打开ChannelChooseActivity界面请求码
     */
    private void openChannelChooser(int code) {
        // Every case passes the currently chosen indexes and the names to list. Codes 108 and 110
        // also pass type 100 with a single preselected index.
        int[] channels = null;
        String[] str = null;
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE handle = alarmInInfo.stuAlarmIn.stuEventHandler;
        switch (code) {
            case 108://报警输入通道
                // The preselected index is alarmInChannelId as stored, including -1.
                intent.putExtra("type", 100);
                channels = new int[]{alarmInChannelId};
                str = channelNames;
                break;
            case 109://录像通道
                // Multi-channel lists are preselected from the decoded masks, so the chooser opens
                // with the current selection.
                channels = StringUtility.getUseFulChns(handle.dwRecordMask);
                str = channelNames;
                break;
            case 110://报警输入
                intent.putExtra("type", 100);
                channels = new int[]{selectedAlarmIn};
                str = alarmInNames;
                break;
            case 111://报警联动
                channels = StringUtility.getUseFulChns(handle.dwAlarmOutMask);
                // These names are built from the alarm-out numbers in loadData and stay null when
                // there are no alarm outputs.
                str = alarmOutNames;
                break;
            case 112://抓拍通道
                channels = StringUtility.getUseFulChns(handle.dwSnapshot);
                str = channelNames;
                break;
        }
        intent.putExtra("usefulChannel", channels);
        intent.putExtra("channelNames", str);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, code);
    }

    private void applyTimeListWithSeconds(ArrayList<String> timeList) {
        // Uses the same 7 by 6 indexing as applyTimeList, but each entry carries seconds.
        CFG_TIME_SECTION[][] sections = alarmInInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String timeText = timeList.get(i * 6 + j);
                parseTimeSectionWithSeconds(timeText, sections[i][j]);
            }
        }
    }

    private void parseTimeSectionWithSeconds(String timeText, CFG_TIME_SECTION s) {
        // Expects "mask HH:MM:SS-HH:MM:SS" with no spaces around the hyphen. For example, "1
        // 08:00:00-23:59:59" gives mask 1, begin 8:00:00 and end 23:59:59.
        String[] split = timeText.split(" ");
        s.dwRecordMask = Integer.parseInt(split[0]);

        split = split[1].split("-");

        String[] begin = split[0].split(":");
        String[] end = split[1].split(":");

        s.nBeginHour = Integer.parseInt(begin[0]);
        s.nBeginMin = Integer.parseInt(begin[1]);
        s.nBeginSec = Integer.parseInt(begin[2]);

        s.nEndHour = Integer.parseInt(end[0]);
        s.nEndMin = Integer.parseInt(end[1]);
        s.nEndSec = Integer.parseInt(end[2]);
    }

    private void loadData() {
        // Without a device, the names stay null and no config is drawn.
        if (device == null) {
            showToastInfo(R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
            return;
        }
        // More than one input counts as multiple inputs. This drives whether applyVisibility keeps
        // the alarm-channel row.
        if (alarmInCount > 1) {
            multiAlarmIn = true;
        } else {
            multiAlarmIn = false;
        }
        // Queued before the config message below, so the rows are hidden before the first
        // refreshView runs.
        handler.sendEmptyMessage(101);
        //初始化报警联动通道号
        int[] alarmOut = new int[alarmOutCount];
        // Alarm outputs are numbered from 1. For example, a count of 2 gives {1, 2}.
        for (int i = 0; i < alarmOutCount; i++) {
            alarmOut[i] = i + 1;
        }
        //初始化报警输入
        buildAlarmInNames(alarmInCount);
        //初始化报警联动项
        buildAlarmOutNames(alarmOut);
        //初始化通道名称
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        //初始化报警输入配置
        loadAlarmInConfig(alarmInChannelId, 0, true);

    }

    /**
     * 加载报警输入配置
     */
    private void loadAlarmInConfig(int alarmInChannelId, int internalId, boolean isFirst) {
        // Later loads go to the device in the background. The progress dialog is closed in
        // onGetResult.
        if (!isFirst) {
            showProgressDialog(R.string.common_msg_wait, false);
            AlarmIpcOutsideModule.getInstance().loadAlarmIpcOutside(device, alarmInChannelId);
        } else {
            // The first load uses the config passed in the intent, without asking the device.
            CFG_ALARM_MSG_HANDLE handle = alarmInInfo.stuAlarmIn.stuEventHandler;
            if (!handle.abFlashEn) {
                AlarmIpcOutsideActivity.this.flashLightSupported = false;
            }
            Message message = new Message();
            // The parameter shadows the field, so only the displayed channel changes from -1 to 0.
            // The field keeps -1.
            alarmInChannelId = (alarmInChannelId == -1 ? 0 : alarmInChannelId);
            message.what = 100;
            message.arg1 = alarmInChannelId;
            message.arg2 = internalId;
            handler.sendMessage(message);
        }
    }

    private void saveConfig() {
        // The delays, masks and time sections are already in alarmInInfo. Only the switch tags are
        // copied in here.
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE handle = alarmInInfo.stuAlarmIn.stuEventHandler;
        //修改报警启用
        alarmInInfo.stuAlarmIn.bEnable = startupSwitch.getTag().equals("on");//启用
        // The device expects 1 for the sensor type and 0 otherwise, matching how refreshView reads
        // nAlarmType.
        alarmInInfo.stuAlarmIn.nAlarmType = sensorSwitch.getTag().equals("on") ? 1 : 0;//磁块感应
        handle.bFlashEnable = flashlightSwitch.getTag().equals("on");//激光灯
        handle.bRecordEnable = recordSwitch.getTag().equals("on");//录像
        handle.bAlarmOutEn = alarmOutSwitch.getTag().equals("on");//报警联动
        handle.bSnapshotEn = snapSwitch.getTag().equals("on");//联动抓拍

        // The write runs in the background. The progress dialog shown above is closed in
        // onSetResult3.
        AlarmIpcOutsideModule.getInstance().setAlarmIpcOutside(device, alarmInChannelId, alarmInInfo);
    }

    /**
     * Created with the main looper, so messages queued during onCreate run after onCreate
     * finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the page starts finishing are dropped, so no finishing
            // views are touched.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 100:
                    int channelId = msg.arg1;
                    int alarmId = msg.arg2;
                    refreshView(channelId, alarmId);
                    break;
                case 101:
                    applyVisibility();
                    break;
                default:
                    break;
            }
        }
    };

    private void showErrorDialog(final int id, final boolean closed) {
        // The dialog is posted to the UI thread so it can be raised from any callback thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // An exception while showing the dialog is only printed, and the page stays open.
                try {
                    new CommonAlertDialog.Builder(AlarmIpcOutsideActivity.this)
                            .setMessage(id)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    // With closed set to true, confirming runs the same cleanup
                                    // and finish as the back key.
                                    if (closed) {
                                        exitPage();
                                    }
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void closeAll() {
        // Reached from both exitPage and onDestroy, so every step here may run twice.
        dbHelper.close();
        releaseResources();
        unregisterBroadcast();
    }

    private void releaseResources() {

    }

    /**
     * The back key, the title back button and the disconnect dialog all end the page through this
     * method.
     */
    private void exitPage() {
        closeAll();
        this.finish();
    }

    private void unregisterBroadcast() {
        // The field is cleared after unregistering, so later calls from the receiver or closeAll
        // do nothing.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onGetResult(int code, LoginHandle loginHandle, Integer channelId, Integer alarmId, CFG_EXALARMINPUT_INFO alarm) {
        // Called by the module after loadAlarmIpcOutside. A code of 0 means success.
        hideProgressDialog();
        if (code == 0) {
            // The whole config is replaced, so edits made before switching channel are dropped in
            // favor of the device's values.
            alarmInInfo = alarm;
            if (!alarmInInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
                flashLightSupported = false;
            }
            Message message = new Message();
            // This is the same -1 to 0 mapping as the first load. The field keeps its stored
            // value.
            alarmInChannelId = (alarmInChannelId == -1 ? 0 : alarmInChannelId);
            message.what = 100;
            message.arg1 = alarmInChannelId;
            message.arg2 = selectedAlarmIn;
            // The current alarm-in choice is kept across the reload.
            handler.sendMessage(message);
        } else {
            // Restores the channel saved by request 108, so the next save and chooser use the
            // channel still on screen.
            alarmInChannelId = loadedChannelId;
            showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSetResult3(int code) {
        hideProgressDialog();
        // A code of 0 means the device accepted the config. The success toast uses the app's
        // completion code.
        if (code == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
        } else {
            showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * These four overrides are left empty because all setup runs from onCreate.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Runs on the main thread for the "disconnect" action registered in onCreate.
     */
    private class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (lock) {
                    // While paused, the dialog is only flagged and shown by onResume. In any other
                    // state, including before the first resume, it is shown at once.
                    if (activityState == ActivityState.Pause) {
                        disconnectedWhilePaused = true;
                    } else {
                        showErrorDialog(R.string.dev_state_disconnected, true);
                    }
                }
                // Unregisters after the first disconnect, so a later broadcast cannot raise a
                // second dialog.
                unregisterBroadcast();
            }
        }
    }

    //---------多线程模块-------//
    private byte[] lock = new byte[1];
    //activity是否处于Pause状态
    private ActivityState activityState;
    /**
     * Set by the receiver and cleared by onResume. It is read and written only while holding the
     * lock array's monitor, together with activityState.
     */
    private boolean disconnectedWhilePaused = false;
    /**
     * activityState stays null until the first onResume, so the receiver treats that time as
     * resumed.
     */
    private enum ActivityState {
        Pause, Resume;
    }
}
