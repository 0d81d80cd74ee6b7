/*
 * Edits one network alarm-input configuration of a device and sends it back. The config object
 * arrives serialized in the launching intent. Its fields are shown as switches, delay labels and
 * channel lists, and sub-screens return edited values through onActivityResult, which writes them
 * straight into that object. Choosing another alarm-in channel asks AlarmNetModule for that
 * channel's config, answered in onAlarmNetInfo; Save copies the switch tags into the object and
 * calls setAlarmNetInfo, answered in onAlarmNetSet. A "disconnect" broadcast shows a closing
 * alert, held back until onResume if the screen is paused, with activityState and
 * disconnectedWhilePaused guarded by stateLock.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet;

import android.app.Activity;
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
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateNetAlarmEvent;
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
import com.mm.buss.cctv.alarmnet.AlarmNetModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

public class AlarmNetActivity extends BaseMvpActivity implements AlarmNetModule.AlarmNetCallBack {

    /**
     * Posts every refresh to the main-thread queue instead of running it inline. Messages sent
     * during onCreate are therefore handled only after onCreate returns, when initViews has
     * already bound every view. what 100 carries the alarm-in channel in arg1 and the input index
     * in arg2; what 101 hides the rows that single-input devices do not need.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A finishing screen may already have released its helpers, so queued refreshes are
            // dropped instead of touching its views.
            if (AlarmNetActivity.this.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 100:
                    AlarmNetActivity.this.refreshAlarmInfo(msg.arg1, msg.arg2);
                    break;
                case 101:
                    AlarmNetActivity.this.hideUnusedRows();
                    break;
            }

        }
    };
    private Device device;
    /**
     * The config being edited. Every sub-screen result and every save writes into this object, and
     * a successful query replaces it as a whole.
     */
    private CFG_NETALARMIN_INFO alarmInfo;
    /**
     * Labels indexed from zero, used both for the alarm channel row and for the alarm-in chooser;
     * refreshAlarmInfo indexes it by channel, so the channel must be below its length.
     */
    private String[] alarmInNames;
    /**
     * Built lazily from a channel array, so position i holds the label for the i-th entry of that
     * array, not for channel number i.
     */
    private String[] alarmOutNames;
    /**
     * Names of the device's normal channels. The channel numbers decoded from the record and
     * snapshot masks index this array directly.
     */
    private String[] recordChannelNames;
    /**
     * Channel whose config is on screen and is sent on save. A value of -1 is shown and queried as
     * channel 0.
     */
    private int alarmInChannel = 0;
    /**
     * Channel that was on screen before the last switch, restored when the query for the new one
     * fails.
     */
    private int loadedChannel = 0;
    private boolean hasMultipleAlarmIn = true;
    /**
     * Zero-based alarm input chosen in the alarm-in row; it only affects the label and is kept
     * across channel reloads.
     */
    private int alarmInIndex = 0;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    private int deviceId;
    private int dvrType;
    /**
     * Starts from the intent extra and is forced to false whenever the loaded config reports
     * abFlashEn false; refreshAlarmInfo hides both flash rows when it is false.
     */
    private boolean flashLightEnabled = true;
    private DBHelper dbHelper;
    private Broadcast disconnectReceiver;
    /**
     * Set by the receiver when a disconnect arrives while paused, so the alert is shown on the
     * next resume rather than over a hidden screen.
     */
    private boolean disconnectedWhilePaused = false;
    private AlarmNetActivity.ActivityState activityState;
    /**
     * Shared monitor for activityState and disconnectedWhilePaused, so a broadcast cannot slip
     * between the pause and resume updates.
     */
    private byte[] stateLock = new byte[1];
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private TextView alarmChannelText;
    private View alarmChannelLayout;
    private ImageView alarmStartupSwitch;
    private View alarmStartupLayout;
    private ImageView alarmDetailSwitch;
    private View alarmDetailLayout;
    private View alarmDetailParent;
    private TextView alarmInText;
    private View alarmInLayout;
    private TextView alarmDetectText;
    private View alarmDetectLayout;
    private TextView dejitterText;
    private View dejitterLayout;
    private ImageView sensorSwitch;
    private View sensorLayout;
    private ImageView flashlightSwitch;
    private View flashlightLayout;
    private TextView flashlightDelayText;
    private View flashlightDelayLayout;
    private ImageView recordSwitch;
    private View recordLayout;
    private TextView recordDelayText;
    private View recordDelayLayout;
    private TextView recordChannelText;
    private View recordChannelLayout;
    private ImageView alarmOutSwitch;
    private View alarmOutLayout;
    private TextView alarmOutDelayText;
    private View alarmOutDelayLayout;
    private TextView alarmOutChannelText;
    private View alarmOutChannelLayout;
    private ImageView snapSwitch;
    private View snapLayout;
    private TextView snapChannelText;
    private View snapChannelChooseLayout;

    protected void initLayout() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initPresenter() {
    }

    /**
     * Order matters: readIntentExtras must fill deviceId, the counts and alarmInfo before loadData
     * uses them. loadData only queues Handler messages, so running it before initViews is still
     * fine. The receiver is registered last and is removed after its first disconnect.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readIntentExtras();
        this.setContentView(R.layout.device_module_alarm_motion_config);
        this.loadData();
        this.initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        this.disconnectReceiver = new Broadcast();
        this.registerReceiver(this.disconnectReceiver, filter);
    }

    protected void onDestroy() {
        // The callback is removed before releasing so that no late query or save reply reaches
        // this screen while it is being destroyed.
        AlarmNetModule.getInstance().removeCallBack(this);
        // releaseAll may already have run from closeActivity; the receiver step tolerates this
        // because it clears its field after unregistering.
        this.releaseAll();
        super.onDestroy();
    }

    protected void onPause() {
        // Set under the lock so that a disconnect broadcast arriving now is deferred, not shown.
        synchronized (this.stateLock) {
            this.activityState = ActivityState.Pause;
        }

        super.onPause();
    }

    protected void onResume() {
        synchronized (this.stateLock) {
            this.activityState = ActivityState.Resume;
            // A disconnect seen while paused is reported once here and the flag is cleared, so a
            // second resume does not repeat the alert.
            if (this.disconnectedWhilePaused) {
                this.disconnectedWhilePaused = false;
                this.showAlertDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Set on every resume so that replies from AlarmNetModule are routed to this screen.
        AlarmNetModule.getInstance().setCallBack(this);
        super.onResume();
    }

    /**
     * Results from sub-screens only change alarmInfo and the labels in memory; nothing reaches the
     * device until Save. The request code selects the field to update. For example, returning from
     * the flash delay screen (104) with delay 30 sets the label to "30" followed by the seconds
     * unit and sets nFlashLatch to 30. Cancelled results are ignored entirely.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String unit = this.getString(R.string.remote_second);
            // Delay screens return their value under "delay"; a missing extra leaves 0, and the
            // channel cases read their own extras instead.
            int num = 0;
            if (data != null) {
                num = data.getIntExtra("delay", 0);
            }

            CFG_ALARM_MSG_HANDLE handler = this.alarmInfo.stuEventHandler;
            int[] chns;
            ArrayList<String> time;
            switch (requestCode) {
                case 102:
                    if (data != null) {
                        // The time list comes back in the format that includes seconds, so it is
                        // parsed by the detail parser.
                        time = data.getStringArrayListExtra("time");
                        this.applyDetailTimeSections(time);
                    }
                    break;
                case 103:
                    this.dejitterText.setText(num + unit);
                    handler.nEventLatch = num;
                    break;
                case 104:
                    this.flashlightDelayText.setText(num + unit);
                    handler.nFlashLatch = num;
                    break;
                case 105:
                    this.recordDelayText.setText(num + unit);
                    handler.nRecordLatch = num;
                    break;
                case 106:
                    this.alarmOutDelayText.setText(num + unit);
                    handler.nAlarmOutLatch = num;
                    break;
                case 108:
                    // The previous channel is remembered before switching, so that onAlarmNetInfo
                    // can put it back if the query fails; the new channel is then queried from the
                    // device rather than taken from the intent.
                    if (data != null) {
                        num = data.getIntExtra("channelNum", 0);
                        this.loadedChannel = this.alarmInChannel;
                        this.alarmInChannel = num;
                        this.loadAlarmInChannel(this.alarmInChannel, this.alarmInIndex, false);
                    }
                    break;
                case 109:
                    if (data != null) {
                        chns = data.getIntArrayExtra("usefulChannel");
                        // The new record mask is built from the chosen channels together with the
                        // current mask. The enable-flag bit is set only when at least one channel
                        // was chosen, so an empty choice leaves abRecordMask as it was.
                        handler.dwRecordMask = StringUtility.intArrayToMask(chns, handler.dwRecordMask);
                        if (chns.length > 0) {
                            handler.abRecordMask = true;
                        }

                        this.showRecordChannels(chns);
                    }
                    break;
                case 110:
                    if (data != null) {
                        num = data.getIntExtra("channelNum", 0);
                        // The chosen position indexes alarmInNames, then the whole form is redrawn
                        // from the current alarmInfo without querying the device.
                        this.alarmInText.setText(this.alarmInNames[num]);
                        this.alarmInIndex = num;
                        this.refreshAlarmInfo(this.alarmInChannel, this.alarmInIndex);
                    }
                    break;
                case 111:
                    if (data != null) {
                        chns = data.getIntArrayExtra("usefulChannel");
                        // Same mask handling as the record case, applied to the alarm-out mask and
                        // its abAlarmOutMask flag.
                        handler.dwAlarmOutMask = StringUtility.intArrayToMask(chns, handler.dwAlarmOutMask);
                        if (chns.length > 0) {
                            handler.abAlarmOutMask = true;
                        }

                        this.showAlarmOutChannels(chns);
                    }
                    break;
                case 112:
                    if (data != null) {
                        chns = data.getIntArrayExtra("usefulChannel");
                        // Same mask handling, applied to the snapshot mask; the snapshot channels
                        // are named from recordChannelNames.
                        handler.dwSnapshot = StringUtility.intArrayToMask(chns, handler.dwSnapshot);
                        if (chns.length > 0) {
                            handler.abSnapshot = true;
                        }

                        this.showSnapChannels(chns);
                    }
                    break;

            }

        }
    }

    private void readIntentExtras() {
        // Runs before anything else reads the device list or channel data, so the app provider is
        // initialized first.
        ProviderManager.getAppProvider().initialize();
        this.dbHelper = new DBHelper();
        this.flashLightEnabled = this.getIntent().getBooleanExtra("flashLightInfo", true);
        this.deviceId = this.getIntent().getIntExtra("deviceId", -1);
        this.dvrType = this.getIntent().getIntExtra("dvrType", 0);
        this.alarmInCount = this.getIntent().getIntExtra("alarmInCount", 0);
        this.alarmOutCount = this.getIntent().getIntExtra("alarmOutCount", 0);
        // The config must be present in the intent (extra key "alamrNetInfo"), because its channel
        // ID is read on the next line.
        this.alarmInfo = (CFG_NETALARMIN_INFO) this.getIntent().getSerializableExtra("alamrNetInfo");
        this.alarmInChannel = this.alarmInfo.nChannelID;
        this.device = DeviceManager.instance().getDeviceByID(this.deviceId);
        this.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // The slide-out animation hides the detail panel only when it ends, so the panel stays
        // visible while it slides away.
        this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                AlarmNetActivity.this.alarmDetailParent.setVisibility(View.GONE);
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity, so the receiver and helpers are released before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Binds each row and its click action. Chooser rows pass a request code that is both the
     * ChannelChooseActivity request and the case handled in onActivityResult. Delay rows open
     * DelaySettingActivity with the current latch as the starting value and a per-field range.
     */
    private void initViews() {
        TextView titleText = (TextView) this.findViewById(R.id.title_center);
        titleText.setText(R.string.remote_type_alarm_network);
        ImageView backImg = (ImageView) this.findViewById(R.id.title_left_image);
        backImg.setBackgroundResource(R.drawable.title_btn_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.closeActivity();
            }
        });
        TextView saveBtn = (TextView) this.findViewById(R.id.title_right_text);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText(R.string.common_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.saveConfig();
            }
        });
        this.alarmChannelText = (TextView) this.findViewById(R.id.alarm_channel);
        this.alarmChannelLayout = this.findViewById(R.id.alarm_channel_layout);
        this.alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(108);
            }
        });
        this.alarmStartupSwitch = (ImageView) this.findViewById(R.id.alarm_startup);
        this.alarmStartupLayout = this.findViewById(R.id.alarm_startup_layout);
        this.alarmStartupLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.alarmStartupSwitch);
            }
        });
        this.alarmDetailSwitch = (ImageView) this.findViewById(R.id.alarm_detail);
        this.alarmDetailLayout = this.findViewById(R.id.alarm_detail_layout);
        this.alarmDetailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.toggleDetailPanel();
            }
        });
        this.alarmDetailParent = this.findViewById(R.id.alarm_detail_parent);
        this.alarmInText = (TextView) this.findViewById(R.id.alarm_in);
        this.alarmInLayout = this.findViewById(R.id.alarm_in_layout);
        this.alarmInLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(110);
            }
        });
        this.alarmDetectText = (TextView) this.findViewById(R.id.alarm_detect);
        this.alarmDetectLayout = this.findViewById(R.id.alarm_detect_layout);
        this.alarmDetectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.openDetectTimeList();
            }
        });
        this.dejitterText = (TextView) this.findViewById(R.id.alarm_dejitter);
        this.dejitterLayout = this.findViewById(R.id.alarm_dejitter_layout);
        this.dejitterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dejitter is capped at 600 seconds, or at 100 when dvrType is 20.
                int max = 600;
                if (20 == AlarmNetActivity.this.dvrType) {
                    max = 100;
                }

                int delay = AlarmNetActivity.this.alarmInfo.stuEventHandler.nEventLatch;
                AlarmNetActivity.this.goToDelaySetting(103, delay, 0, max, AlarmNetActivity.this.getString(R.string.remote_dejitter));
            }
        });
        // The dejitter and sensor rows are hidden but still refreshed. The sensor switch tag is
        // still written to nAlarmType on save.
        this.dejitterLayout.setVisibility(View.GONE);
        this.sensorSwitch = (ImageView) this.findViewById(R.id.alarm_sensor);
        this.sensorLayout = this.findViewById(R.id.alarm_sensor_layout);
        this.sensorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.sensorSwitch);
            }
        });
        this.sensorLayout.setVisibility(View.GONE);
        this.flashlightSwitch = (ImageView) this.findViewById(R.id.alarm_flash_light);
        this.flashlightLayout = this.findViewById(R.id.alarm_flashlight_layout);
        this.flashlightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.flashlightSwitch);
            }
        });
        this.flashlightDelayText = (TextView) this.findViewById(R.id.alarm_flashlight_delay);
        this.flashlightDelayLayout = this.findViewById(R.id.alarm_flashlight_delay_layout);
        this.flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = AlarmNetActivity.this.alarmInfo.stuEventHandler.nFlashLatch;
                // Flash delay accepts 10 to 300 seconds.
                AlarmNetActivity.this.goToDelaySetting(104, delay, 10, 300, AlarmNetActivity.this.getString(R.string.remote_delay));
            }
        });
        this.recordSwitch = (ImageView) this.findViewById(R.id.alarm_record);
        this.recordLayout = this.findViewById(R.id.alarm_record_layout);
        this.recordLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.recordSwitch);
            }
        });
        this.recordDelayText = (TextView) this.findViewById(R.id.alarm_record_delay);
        this.recordDelayLayout = this.findViewById(R.id.alarm_record_delay_layout);
        this.recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = AlarmNetActivity.this.alarmInfo.stuEventHandler.nRecordLatch;
                // Record delay uses the same 10 to 300 second range as the flash delay.
                AlarmNetActivity.this.goToDelaySetting(105, delay, 10, 300, AlarmNetActivity.this.getString(R.string.remote_delay));
            }
        });
        this.recordChannelText = (TextView) this.findViewById(R.id.alarm_record_channel);
        this.recordChannelLayout = this.findViewById(R.id.alarm_record_channel_layout);
        this.recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(109);
            }
        });
        this.alarmOutSwitch = (ImageView) this.findViewById(R.id.alarm_alarmout);
        this.alarmOutLayout = this.findViewById(R.id.alarm_alarmout_layout);
        this.alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.alarmOutSwitch);
            }
        });
        this.alarmOutDelayText = (TextView) this.findViewById(R.id.alarm_alarmout_delay);
        this.alarmOutDelayLayout = this.findViewById(R.id.alarm_alarmout_delay_layout);
        this.alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = AlarmNetActivity.this.alarmInfo.stuEventHandler.nAlarmOutLatch;
                // Alarm-out delay allows 0, unlike the flash and record delays: the range is 0 to
                // 300 seconds.
                AlarmNetActivity.this.goToDelaySetting(106, delay, 0, 300, AlarmNetActivity.this.getString(R.string.remote_delay));
            }
        });
        this.alarmOutChannelText = (TextView) this.findViewById(R.id.alarm_alarmout_channel);
        this.alarmOutChannelLayout = this.findViewById(R.id.alarm_alarmout_channel_layout);
        this.alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(111);
            }
        });
        this.snapSwitch = (ImageView) this.findViewById(R.id.alarm_alarmout_snap);
        this.snapChannelText = (TextView) this.findViewById(R.id.snap_channel);
        this.snapLayout = this.findViewById(R.id.alarm_alarmout_snap_layout);
        this.snapLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.snapSwitch);
            }
        });
        this.snapChannelChooseLayout = this.findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        this.snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(112);
            }
        });
        // With exactly one normal channel there is nothing to choose for snapshots, so the chooser
        // row is hidden; the snapshot switch stays.
        if (this.recordChannelNames != null && this.recordChannelNames.length == 1) {
            this.snapChannelChooseLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Redraws every row from alarmInfo. The channel parameter indexes alarmInNames, so it must be
     * in range. The input label is built from the index, zero-padded and counted from 1: index 0
     * shows " 01". Each bit mask is decoded into channel numbers by getUseFulChns and then
     * rendered as names. The detection-time label is cleared, because its schedule is edited on
     * its own screen.
     */
    private void refreshAlarmInfo(int channel, int index) {
        CFG_ALARM_MSG_HANDLE handler = this.alarmInfo.stuEventHandler;
        this.alarmChannelText.setText(this.alarmInNames[channel]);
        this.setSwitchState(this.alarmStartupSwitch, this.alarmInfo.bEnable);
        this.alarmInText.setText(this.getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", index + 1));
        String unit = this.getString(R.string.remote_second);
        this.alarmDetectText.setText("");
        this.dejitterText.setText(String.valueOf(handler.nEventLatch) + unit);
        // The sensor switch is on only for alarm type 1; saveConfig writes back 1 or 0 from the
        // tag.
        boolean on = this.alarmInfo.nAlarmType == 1;
        this.setSwitchState(this.sensorSwitch, on);
        // When flash control is unsupported the rows are hidden and their switch tag is left as it
        // was.
        if (this.flashLightEnabled) {
            this.setSwitchState(this.flashlightSwitch, handler.bFlashEnable);
            this.flashlightDelayText.setText(handler.nFlashLatch + unit);
        } else {
            this.flashlightLayout.setVisibility(View.GONE);
            this.flashlightDelayLayout.setVisibility(View.GONE);
        }

        this.setSwitchState(this.recordSwitch, handler.bRecordEnable);
        this.recordDelayText.setText(handler.nRecordLatch + unit);
        this.showRecordChannels(StringUtility.getUseFulChns(handler.dwRecordMask));
        this.setSwitchState(this.alarmOutSwitch, handler.bAlarmOutEn);
        this.alarmOutDelayText.setText(handler.nAlarmOutLatch + unit);
        this.showAlarmOutChannels(StringUtility.getUseFulChns(handler.dwAlarmOutMask));
        this.showSnapChannels(StringUtility.getUseFulChns(handler.dwSnapshot));
        this.setSwitchState(this.snapSwitch, handler.bSnapshotEn);
    }

    /**
     * Channel numbers past the end of recordChannelNames are skipped. For example, with four names
     * and channels {0, 2, 5}, the label becomes the first and third names, each followed by a
     * space.
     */
    private void showRecordChannels(int[] chns) {
        StringBuffer mChnStr = new StringBuffer();

        for (int i = 0; i < chns.length; ++i) {
            int chn = chns[i];
            if (chn < this.recordChannelNames.length) {
                mChnStr.append(this.recordChannelNames[chn] + " ");
            }
        }

        this.recordChannelText.setText(mChnStr.toString());
    }

    /**
     * Same rendering as the record channels, also named from recordChannelNames, written to the
     * snapshot label.
     */
    private void showSnapChannels(int[] chns) {
        StringBuffer mChnStr = new StringBuffer();

        for (int i = 0; i < chns.length; ++i) {
            int chn = chns[i];
            if (chn < this.recordChannelNames.length) {
                mChnStr.append(this.recordChannelNames[chn] + " ");
            }
        }

        this.snapChannelText.setText(mChnStr.toString());
    }

    /**
     * If no alarm-out labels exist yet, they are built from the channels passed in. When that
     * array is empty the names stay null and the label is left unchanged.
     */
    private void showAlarmOutChannels(int[] chns) {
        if (this.alarmOutNames == null) {
            this.buildAlarmOutNames(chns);
        }

        if (this.alarmOutNames == null) {
            return;
        }


        StringBuffer mChnStr = new StringBuffer();

        for (int i = 0; i < chns.length; ++i) {
            int chn = chns[i];
            if (chn < this.alarmOutNames.length) {
                mChnStr.append(this.alarmOutNames[chn] + " ");
            }
        }

        this.alarmOutChannelText.setText(mChnStr.toString());
    }

    /**
     * For devices with at most one alarm input, the channel rows are hidden and the record delay
     * row takes the last-item background, so its table still ends with a closed border.
     */
    private void hideUnusedRows() {
        if (!this.hasMultipleAlarmIn) {
            this.alarmChannelLayout.setVisibility(View.GONE);
            this.recordChannelLayout.setVisibility(View.GONE);
            this.recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            this.alarmOutChannelLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The "on"/"off" tag is the state that toggleSwitch and saveConfig read; the selected flag
     * only drives the drawable.
     */
    private void setSwitchState(ImageView imageView, boolean on) {
        if (on) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }

    }

    /**
     * Any tag other than "off" counts as on and flips to off. The view must already be tagged,
     * which refreshAlarmInfo does through setSwitchState for the switches it covers.
     */
    private void toggleSwitch(ImageView imageView) {
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }

    }

    /**
     * On opening, the panel is made visible before sliding in. On closing, only the slide-out
     * starts, and its listener hides the panel at the end.
     */
    private void toggleDetailPanel() {
        if (this.alarmDetailSwitch.getTag().equals("off")) {
            this.alarmDetailSwitch.setTag("on");
            this.alarmDetailSwitch.setSelected(true);
            this.alarmDetailParent.setVisibility(View.VISIBLE);
            this.alarmDetailParent.startAnimation(this.slideInAnimation);
        } else {
            this.alarmDetailSwitch.setTag("off");
            this.alarmDetailSwitch.setSelected(false);
            this.alarmDetailParent.startAnimation(this.slideOutAnimation);
        }

    }

    /**
     * Builds labels numbered from 1: a count of 3 gives the alarm-in string with " 01", " 02" and
     * " 03". A count of 0 yields an empty array.
     */
    private void buildAlarmInNames(int count) {
        String alarmInStr = this.getString(R.string.remote_alarm_in);
        this.alarmInNames = new String[count];

        for (int i = 0; i < count; ++i) {
            String chnName = alarmInStr + String.format(Locale.US, " %02d", i + 1);
            this.alarmInNames[i] = chnName;
        }

    }

    /**
     * Labels use the channel value, not the position: {1, 2} gives " 01" at index 0 and " 02" at
     * index 1. An empty array returns early and leaves alarmOutNames untouched, which is null at
     * first.
     */
    private void buildAlarmOutNames(int[] chns) {
        int max = chns.length;
        if (max <= 0) {
            return;
        }

        String alarmOutStr = this.getString(R.string.fun_alarm_out);
        this.alarmOutNames = new String[max];

        for (int i = 0; i < max; ++i) {
            String chnName = alarmOutStr + String.format(Locale.US, " %02d", chns[i]);
            this.alarmOutNames[i] = chnName;
        }

    }

    private void openDetectTimeList() {
        // Without a device or config the click does nothing. The schedule is handed over as a
        // day-to-sections map together with the device.
        if (this.device != null && this.alarmInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "type_net_alarm");
            bundle.putSerializable("time", this.buildWeekTimeMap(this.alarmInfo));
            bundle.putSerializable("device", this.device);
            this.goToActivity(WeekDetectTimeListActivity.class, bundle);
        }
    }

    /**
     * Produces keys 0 to 6, each with 6 sections taken from stuTimeSection. Each section keeps its
     * mask and shows its time as "HH:mm - HH:mm". Seconds are dropped here. For example, 8:00 to
     * 24:00 becomes "08:00 - 23:59" after fixEndTime.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_NETALARMIN_INFO alarmInfo) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> map = new HashMap();
        CFG_TIME_SECTION[][] sections = alarmInfo.stuTimeSection;

        for (int day = 0; day < 7; ++day) {
            ArrayList<DetectWeekTimeBean> dayList = new ArrayList();

            for (int i = 0; i < 6; ++i) {
                String timeStr = String.format(Locale.US, "%02d:%02d - %02d:%02d", sections[day][i].nBeginHour, sections[day][i].nBeginMin, sections[day][i].nEndHour, sections[day][i].nEndMin);
                timeStr = this.fixEndTime(timeStr);
                DetectWeekTimeBean timeBean = new DetectWeekTimeBean(sections[day][i].dwRecordMask, timeStr);
                dayList.add(timeBean);
            }

            map.put(day, dayList);
        }

        return map;
    }

    // Shows an end time of 24:00 as 23:59.
    @Nullable
    private String fixEndTime(String timeStr) {
        // Only the end side is rewritten: "00:00 - 24:00" becomes "00:00 - 23:59", while a begin
        // time of 24:00 is kept.
        if (StringUtils.notNullNorEmpty(timeStr) && timeStr.contains("24:00")) {
            String[] times = timeStr.split(" - ");
            if (times[1].equals("24:00")) {
                timeStr = times[0] + " - 23:59";
            }
        }

        return timeStr;
    }

    /**
     * Delivered on the main thread, so the sections can be written here directly. The list uses
     * the short format without seconds.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(UpdateNetAlarmEvent event) {
        ArrayList<String> netAlarmList = event.getNetAlarmList();
        if (netAlarmList != null) {
            this.applyTimeSections(netAlarmList);
        }

    }

    /**
     * The list is flat, with day-major order: day 2, section 3 is entry 2 * 6 + 3 = 15. It must
     * hold at least 42 entries.
     */
    private void applyTimeSections(ArrayList<String> netAlarmList) {
        CFG_TIME_SECTION[][] sections = this.alarmInfo.stuTimeSection;

        for (int day = 0; day < 7; ++day) {
            for (int i = 0; i < 6; ++i) {
                String timeStr = netAlarmList.get(day * 6 + i);
                this.parseTimeSection(timeStr, sections[day][i]);
            }
        }

    }

    // Format: "<mask> HH:mm - HH:mm"
    private void parseTimeSection(String timeStr, CFG_TIME_SECTION section) {
        // Splitting on single spaces gives four parts: mask, begin, the dash and end. For example,
        // "3 08:30 - 17:45" sets mask 3, begins at 8:30:00 and ends at 17:45:00. Seconds are
        // always set to zero here.
        String[] segs = timeStr.split(" ");
        section.dwRecordMask = Integer.parseInt(segs[0]);
        String[] startTimes = segs[1].split(":");
        String[] endTimes = segs[3].split(":");
        section.nBeginHour = Integer.parseInt(startTimes[0]);
        section.nBeginMin = Integer.parseInt(startTimes[1]);
        section.nBeginSec = 0;
        section.nEndHour = Integer.parseInt(endTimes[0]);
        section.nEndMin = Integer.parseInt(endTimes[1]);
        section.nEndSec = 0;
    }

    /**
     * The delay screen receives the current value, its bounds and a title. Its result comes back
     * under "delay" with the same request code.
     */
    private void goToDelaySetting(int requestCode, int value, int minVal, int maxVal, String title) {
        Intent gtIntent = new Intent();
        gtIntent.setClass(this, DelaySettingActivity.class);
        gtIntent.putExtra("delay", value);
        gtIntent.putExtra("min", minVal);
        gtIntent.putExtra("max", maxVal);
        gtIntent.putExtra("configTitle", title);
        this.goToActivityForResult(gtIntent, requestCode);
    }

    /**
     * The type is also the request code used in onActivityResult. Only the two alarm-input
     * choosers add the type 100 extra and pass a single preselected position. The other choosers
     * preselect the channels decoded from the current masks, so they open with the saved
     * selection.
     */
    private void openChannelChooser(int type) {
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE handler = this.alarmInfo.stuEventHandler;
        int[] usefulChannel = null;
        String[] chnNames = null;
        switch (type) {
            case 108:
                intent.putExtra("type", 100);
                usefulChannel = new int[]{this.alarmInChannel};
                chnNames = this.alarmInNames;
                break;
            case 109:
                usefulChannel = StringUtility.getUseFulChns(handler.dwRecordMask);
                chnNames = this.recordChannelNames;
                break;
            case 110:
                intent.putExtra("type", 100);
                usefulChannel = new int[]{this.alarmInIndex};
                chnNames = this.alarmInNames;
                break;
            case 111:
                usefulChannel = StringUtility.getUseFulChns(handler.dwAlarmOutMask);
                chnNames = this.alarmOutNames;
                break;
            case 112:
                usefulChannel = StringUtility.getUseFulChns(handler.dwSnapshot);
                chnNames = this.recordChannelNames;
                break;

        }

        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", chnNames);
        intent.setClass(this, ChannelChooseActivity.class);
        this.goToActivityForResult(intent, type);
    }

    /**
     * Same day-major layout of 7 × 6 entries as applyTimeSections, but each entry uses the format
     * with seconds.
     */
    private void applyDetailTimeSections(ArrayList<String> netAlarmList) {
        CFG_TIME_SECTION[][] sections = this.alarmInfo.stuTimeSection;

        for (int day = 0; day < 7; ++day) {
            for (int i = 0; i < 6; ++i) {
                String timeStr = netAlarmList.get(day * 6 + i);
                this.parseDetailTimeSection(timeStr, sections[day][i]);
            }
        }

    }

    // Format: "<mask> HH:mm:ss-HH:mm:ss"
    private void parseDetailTimeSection(String timeStr, CFG_TIME_SECTION section) {
        // Splits on the space, then on the dash between begin and end. For example, "1
        // 08:00:00-12:30:15" sets mask 1, begins at 8:00:00 and ends at 12:30:15, with seconds
        // kept.
        String[] segs = timeStr.split(" ");
        section.dwRecordMask = Integer.parseInt(segs[0]);
        String[] times = segs[1].split("-");
        String[] startTimes = times[0].split(":");
        String[] endTimes = times[1].split(":");
        section.nBeginHour = Integer.parseInt(startTimes[0]);
        section.nBeginMin = Integer.parseInt(startTimes[1]);
        section.nBeginSec = Integer.parseInt(startTimes[2]);
        section.nEndHour = Integer.parseInt(endTimes[0]);
        section.nEndMin = Integer.parseInt(endTimes[1]);
        section.nEndSec = Integer.parseInt(endTimes[2]);
    }

    private void loadData() {
        // Without a device, only a toast is shown. The names stay null and no refresh is queued,
        // so the form keeps its layout defaults.
        if (this.device == null) {
            this.showToastInfo(R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
        } else {
            if (this.alarmInCount > 1) {
                this.hasMultipleAlarmIn = true;
            } else {
                this.hasMultipleAlarmIn = false;
            }

            // The row-hiding message is queued before the refresh queued by loadAlarmInChannel, so
            // both run in that order after onCreate.
            this.handler.sendEmptyMessage(101);
            int[] chns = new int[this.alarmOutCount];

            // Alarm-out channels are numbered from 1: a count of 3 gives {1, 2, 3}, which
            // buildAlarmOutNames turns into labels " 01" to " 03".
            for (int i = 0; i < this.alarmOutCount; ++i) {
                chns[i] = i + 1;
            }

            this.buildAlarmInNames(this.alarmInCount);
            this.buildAlarmOutNames(chns);
            this.recordChannelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);
            // The first display uses the intent's config and input index 0, without a device
            // query.
            this.loadAlarmInChannel(this.alarmInChannel, 0, true);
        }
    }

    /**
     * With create set, the config already in memory is displayed through the Handler, and -1 is
     * shown as channel 0. Otherwise a blocking progress dialog is shown and the device is queried;
     * the reply arrives in onAlarmNetInfo.
     */
    private void loadAlarmInChannel(int channel, int index, boolean create) {
        if (!create) {
            this.showProgressDialog(R.string.common_msg_wait, false);
            AlarmNetModule.getInstance().queryAlarmNetInfo(this.device, channel);
        } else {
            if (!this.alarmInfo.stuEventHandler.abFlashEn) {
                this.flashLightEnabled = false;
            }

            Message msg = new Message();
            int chn = channel == -1 ? 0 : channel;
            msg.what = 100;
            msg.arg1 = chn;
            msg.arg2 = index;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Only the switch states are copied here. Delays, masks and time sections were written into
     * alarmInfo as each sub-screen returned. The whole object is sent for the current channel, and
     * onAlarmNetSet closes the progress dialog.
     */
    private void saveConfig() {
        this.showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE handler = this.alarmInfo.stuEventHandler;
        this.alarmInfo.bEnable = this.alarmStartupSwitch.getTag().equals("on");
        this.alarmInfo.nAlarmType = this.sensorSwitch.getTag().equals("on") ? 1 : 0;
        handler.bFlashEnable = this.flashlightSwitch.getTag().equals("on");
        handler.bRecordEnable = this.recordSwitch.getTag().equals("on");
        handler.bAlarmOutEn = this.alarmOutSwitch.getTag().equals("on");
        handler.bSnapshotEn = this.snapSwitch.getTag().equals("on");
        AlarmNetModule.getInstance().setAlarmNetInfo(this.device, this.alarmInChannel, this.alarmInfo);
    }

    private void showAlertDialog(final int msg, final boolean finish) {
        // May be called from the broadcast receiver, so the dialog is built on the UI thread. The
        // dialog cannot be cancelled, so the confirm button is the only way out, and it closes the
        // screen when finish is set.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (AlarmNetActivity.this.isFinishing()) {
                    return;
                }

                try {
                    (new CommonAlertDialog.Builder(AlarmNetActivity.this)).setMessage(msg).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog dialog, int which) {
                            if (finish) {
                                AlarmNetActivity.this.closeActivity();
                            }

                        }
                    }).show();
                } catch (Exception e) {
                    // A failure to show the dialog, for example on a window already going away, is
                    // only logged.
                    e.printStackTrace();
                }

            }
        });
    }

    private void releaseAll() {
        // Shared by closeActivity and onDestroy, so it can run twice for one screen.
        this.dbHelper.close();
        this.releaseHelpers();
        this.unregisterDisconnectReceiver();
    }

    private void closeActivity() {
        this.releaseAll();
        this.finish();
    }

    /**
     * The field is cleared after unregistering, so a second call, from onDestroy or after a
     * disconnect, does nothing.
     */
    private void unregisterDisconnectReceiver() {
        if (this.disconnectReceiver != null) {
            this.unregisterReceiver(this.disconnectReceiver);
            this.disconnectReceiver = null;
        }

    }

    private void releaseHelpers() {
    }

    /**
     * Handles only "disconnect". It shows the closing alert now, or defers it while paused, and
     * then unregisters itself, so at most one alert is raised per screen.
     */
    private class Broadcast extends BroadcastReceiver {
        private Broadcast() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (AlarmNetActivity.this.stateLock) {
                    if (AlarmNetActivity.this.activityState == ActivityState.Pause) {
                        AlarmNetActivity.this.disconnectedWhilePaused = true;
                    } else {
                        AlarmNetActivity.this.showAlertDialog(R.string.dev_state_disconnected, true);
                    }
                }

                AlarmNetActivity.this.unregisterDisconnectReceiver();
            }

        }
    }

    private enum ActivityState {
        Pause,
        Resume
    }

    @Override
    public void onAlarmNetInfo(int msgId, LoginHandle loginHandle, Integer channel, Integer requestId, CFG_NETALARMIN_INFO alarmNetInfo) {
        this.hideProgressDialog();
        if (msgId == 0) {
            this.alarmInfo = alarmNetInfo;
            if (!this.alarmInfo.stuEventHandler.abFlashEn) {
                this.flashLightEnabled = false;
            }

            Message msg = new Message();
            // A channel of -1 is stored as 0, so later saves and chooser preselection use 0 too.
            if (this.alarmInChannel == -1) {
                this.alarmInChannel = 0;
            }

            msg.what = 100;
            msg.arg1 = this.alarmInChannel;
            msg.arg2 = this.alarmInIndex;
            this.handler.sendMessage(msg);
        } else {
            this.alarmInChannel = this.loadedChannel;
            this.showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onAlarmNetSet(int msgId) {
        this.hideProgressDialog();
        if (msgId == 0) {
            this.showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
        } else {
            this.showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }
}
