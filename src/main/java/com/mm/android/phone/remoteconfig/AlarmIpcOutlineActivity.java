/*
 * Shows and edits one camera's alarm configuration for the case where its network monitoring is
 * lost. The configuration object arrives as an intent extra, and the screen fills from it through
 * handler messages. Sub-screens for delays, channel lists and time sections return through
 * onActivityResult, and each result is written straight into the shared config object. The save
 * button copies the switch states into that object and hands it to AlarmIpcOutlineModule. Fetch
 * and save results come back through the module callback. A "disconnect" broadcast closes the
 * screen through a dialog, and the dialog waits until the activity resumes if it arrives while
 * paused.
 */
package com.mm.android.phone.remoteconfig;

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

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.alarmipcoutline.AlarmIpcOutlineModule;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmIpcOutlineActivity extends BaseActivity implements AlarmIpcOutlineModule.AlarmIpcOutlineCallBack {
    private ImageView startupImage;
    private ImageView detailImage;

    private View detailParent;
    private View detectLayout;
    private TextView detectText;
    private View dejitterLayout;
    private TextView dejitterText;
    private ImageView sensorImage ;
    private View sensorLayout;
    private View recordLayout;
    private ImageView recordImage;
    private View recordDelayLayout;
    private TextView recordDelayText;
    private View recordChannelLayout;
    private TextView recordChannelText;
    private View flashlightLayout;
    private ImageView flashlightImage;
    private View flashlightDelayLayout;
    private TextView flashlightDelayText;
    private View alarmOutLayout;
    private ImageView alarmOutImage;
    private View alarmOutDelayLayout;
    private TextView alarmOutDelayText;
    private View alarmOutChannelLayout;
    private TextView alarmOutChannelText;
    private ImageView snapImage;
    private View snapLayout;
    private View snapChannelLayout;
    private TextView snapChannelText;
    private View startupLayout;
    private TextView channelText;
    private View channelLayout;
    private View detailLayout;
    private View alarmInLayout;
    private TextView alarmInText;
    /**
     * True when the device reports more than one alarm input; loadConfig sets it, and
     * updateLayoutVisibility hides the per-channel rows when it is false.
     */
    private boolean multiAlarmIn = true;
    /**
     * Index into channelNames of the video channel being edited; -1 is turned into 0 before use.
     */
    private int alarmChannel = 0;
    /**
     * Index into alarmInNames of the selected alarm input, changed only by the chooser result for
     * request 110.
     */
    private int alarmInChannel = 0;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;

    /**
     * The single configuration object that every editor, the save path and onGetResult share;
     * edits change it in place and reach the device only on saveConfig.
     */
    private CFG_NET_MONITOR_ABORT_INFO config;
    private String[] channelNames;
    /**
     * Built in loadConfig and later by showAlarmOutChannels when still null; stays null when there
     * are no alarm outputs.
     */
    private String[] alarmInNames;
    private String[] alarmOutNames;
    private int deviceId ;
    private Device device;
    private boolean flashLightEnabled = true;
    private DBHelper dbHelper;
    private Broadcast receiver;
    private int dvrType;
    /**
     * Set when a disconnect arrives while paused, so the dialog can be shown from onResume instead
     * of over a hidden activity.
     */
    private boolean disconnectPending = false;
    /**
     * Lock for state and disconnectPending, which the receiver and the lifecycle callbacks both
     * read and write.
     */
    private byte[] stateLock = new byte[1];
    private ActivityState state;

    /**
     * Defers view updates to the main looper. loadConfig posts during onCreate before initViews
     * runs, so the messages are handled only after the views exist.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the screen started closing, so no views are touched
            // then.
            if(AlarmIpcOutlineActivity.this.isFinishing()){
                return;
            }
            switch (msg.what) {
                // Message 100 carries the video channel in arg1 and the alarm input in arg2.
                case 100:
                    int selectChannel = msg.arg1;
                    int selectInChannel = msg.arg2;
                    showConfig(selectChannel, selectInChannel);
                    break;
                case 101:
                    updateLayoutVisibility();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because loadConfig reads the config, the counts and the device
        // it fills from the intent.
        initData();
        setContentView(com.mm.android.direct.cspssplus.R.layout.alarm_motion_config);
        // loadConfig fills channelNames before initViews, which checks them to hide the snapshot
        // channel row; its handler messages run only after onCreate returns.
        loadConfig();
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        receiver = new Broadcast();
        // The receiver is unregistered in release, or by itself after its first disconnect.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        synchronized (stateLock) {
            state = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            state = ActivityState.Resume;
            if (disconnectPending) {
                disconnectPending = false;
                // Shows a disconnect that was queued by the receiver while the activity was
                // paused.
                showMessageDialog(com.mm.logic.R.string.dev_state_disconnected, true);
            }
        }
        // Registers this screen again as the module's callback on each resume, so fetch and save
        // results reach it.
        AlarmIpcOutlineModule.getInstance().setCallBack(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen leaves the config and the views unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String second = getString(com.mm.logic.R.string.remote_second);
        // A delay result with no data falls back to 0 seconds.
        int delay = 0;
        if (data != null) {
            delay = data.getIntExtra("delay", delay);
        }

        // Every case below edits this handler object in place, and nothing is sent to the device
        // until save.
        CFG_ALARM_MSG_HANDLE obj = config.stuEventHandler;
        switch (requestCode) {
            // 102 returns the 42 time strings that openDetectActivity built.
            case 102:
                if (data != null) {
                    ArrayList<String> timeList = data.getStringArrayListExtra("time");
                    parseTimeSections(timeList);
                }
                break;
            case 103:
                dejitterText.setText(delay + second);
                obj.nEventLatch = delay;
                break;
            case 104:
                flashlightDelayText.setText(delay + second);
                obj.nFlashLatch = delay;
                break;
            case 105:
                recordDelayText.setText(delay + second);
                obj.nRecordLatch = delay;
                break;
            case 106:
                alarmOutDelayText.setText(delay + second);
                obj.nAlarmOutLatch = delay;
                break;
            // Choosing another video channel fetches that channel's config from the device instead
            // of reusing the local copy; the result arrives through onGetResult.
            case 108:
                if (data != null) {
                    alarmChannel = data.getIntExtra("channelNum", 0);
                    refreshConfig(alarmChannel, alarmInChannel, false);
                }
                break;
            case 109:
                if (data != null) {
                    int[] ids = data.getIntArrayExtra("usefulChannel");
                    // The chosen indices are folded into the existing record mask. The enable flag
                    // is only raised, so an empty choice leaves abRecordMask as it was.
                    obj.dwRecordMask = StringUtility.intArrayToMask(ids, obj.dwRecordMask);
                    if (ids.length > 0) {
                        obj.abRecordMask = true;
                    }
                    showRecordChannels(ids);
                }
                break;
            case 110:
                if (data != null) {
                    int selectedInChannel = data.getIntExtra("channelNum", 0);
                    // A new alarm input only relabels and redraws from the same config; no fetch
                    // is made.
                    alarmInText.setText(alarmInNames[selectedInChannel]);
                    alarmInChannel = selectedInChannel;
                    showConfig(alarmChannel, alarmInChannel);
                }
                break;
            case 111:
                if (data != null) {
                    int[] ids = data.getIntArrayExtra("usefulChannel");
                    obj.dwAlarmOutMask = StringUtility.intArrayToMask(ids, obj.dwAlarmOutMask);
                    if (ids.length > 0) {
                        obj.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(ids);
                }
                break;
            case 112:
                if (data != null) {
                    int[] ids = data.getIntArrayExtra("usefulChannel");
                    obj.dwSnapshot = StringUtility.intArrayToMask(ids, obj.dwSnapshot);
                    if (ids.length > 0) {
                        obj.abSnapshot = true;
                    }
                    showSnapChannels(ids);
                }
                break;
        }
    }

    /**
     * Reads the intent extras: the device id (-1 when missing), the alarm input and output counts,
     * the config object and the starting channel. It also loads the device and the slide
     * animations.
     */
    private void initData() {
        UIUtility.initSnapshotDirAndConfig(this);
        dbHelper = new DBHelper();
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        config = (CFG_NET_MONITOR_ABORT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        alarmChannel = getIntent().getIntExtra("chooseChannel", 0);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        slideInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.playmodule.R.anim.push_top_in2);
        slideOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.playmodule.R.anim.push_top_out2);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Hides the detail panel only after the slide-out ends, so the animation stays
            // visible.
            @Override
            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity, so release runs before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Binds every row to its view and click handler. The detect, dejitter and sensor rows are
     * hidden here, so their handlers run only if something makes the rows visible again.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        title.setText(com.mm.logic.R.string.remote_type_alarm_ipc_outline);
        ImageView topBack = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
        topBack.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        ImageView saveImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        saveImage.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        saveImage.setVisibility(View.VISIBLE);
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        channelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_channel);
        channelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_channel_layout);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        startupImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup);
        startupLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(startupImage);
            }
        });

        detailImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail);
        detailLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });
        detailParent = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail_parent);
        alarmInText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_in);
        alarmInLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });
        detectText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect);
        detectLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectActivity();
            }
        });
        detectLayout.setBackgroundResource(com.mm.logic.R.color.color_common_all_page_bg);
        detectLayout.setVisibility(View.GONE);

        dejitterText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter);
        dejitterLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dejitter range is 0 to 600 seconds, or 0 to 100 when dvrType is 20.
                int maxDelaySeconds = 600;
                if (20 == dvrType) {
                    maxDelaySeconds = 100;
                }
                int delay = config.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, maxDelaySeconds, getString(com.mm.logic.R.string.remote_dejitter));
            }
        });
        dejitterLayout.setVisibility(View.GONE);
        sensorImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor);
        sensorLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(sensorImage);
            }
        });
        sensorLayout.setVisibility(View.GONE);

        flashlightImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flash_light);
        flashlightLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightImage);
            }
        });
        flashlightDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = config.stuEventHandler.nFlashLatch;
                // Flash delay is limited to 10 to 300 seconds; the record delay below uses the
                // same range, and the alarm output delay uses 0 to 300.
                openDelaySetting(104, delay, 10, 300, getString(com.mm.logic.R.string.remote_delay));
            }
        });

        recordImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record);
        recordLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(recordImage);
            }
        });
        recordDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay);
        recordDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = config.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300, getString(com.mm.logic.R.string.remote_delay));
            }
        });
        recordChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel);
        recordChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        alarmOutImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout);
        alarmOutLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutImage);
            }
        });
        alarmOutDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = config.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300, getString(com.mm.logic.R.string.remote_delay));
            }
        });
        alarmOutChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });
        snapImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.snap_channel);
        snapLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(snapImage);
            }
        });
        snapChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });
        // With exactly one channel there is nothing to choose, so the snapshot channel row is
        // hidden.
        if (channelNames != null && channelNames.length == 1) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the config into the views for the given video channel and alarm input. The label is
     * 1-based and zero-padded, so input index 0 shows as " 01". When flash is unsupported its two
     * rows are hidden and its switch tag is never set. The masks are turned into index arrays by
     * StringUtility.getUseFulChns before they are shown.
     */
    private void showConfig(int pickChannel, int pickInChannel) {
        CFG_ALARM_MSG_HANDLE handle = config.stuEventHandler;
        channelText.setText(channelNames[pickChannel]);
        setSwitchState(startupImage, config.bEnable);
        String holderAlarmIn = getString(com.mm.logic.R.string.remote_alarm_in) + String.format(Locale.US, " %02d", (pickInChannel + 1));
        alarmInText.setText(holderAlarmIn);
        String second = getString(com.mm.logic.R.string.remote_second);
        detectText.setText("");
        dejitterText.setText(String.valueOf(handle.nEventLatch) + second);
        if (flashLightEnabled) {
            setSwitchState(flashlightImage, handle.bFlashEnable);
            flashlightDelayText.setText(handle.nFlashLatch + second);
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }
        setSwitchState(recordImage, handle.bRecordEnable);
        recordDelayText.setText(handle.nRecordLatch + second);
        showRecordChannels(StringUtility.getUseFulChns(handle.dwRecordMask));
        setSwitchState(alarmOutImage, handle.bAlarmOutEn);
        alarmOutDelayText.setText(handle.nAlarmOutLatch + second);
        showAlarmOutChannels(StringUtility.getUseFulChns(handle.dwAlarmOutMask));
        showSnapChannels(StringUtility.getUseFulChns(handle.dwSnapshot));
        setSwitchState(snapImage, handle.bSnapshotEn);
    }

    /**
     * Joins channel names with a trailing space and skips indices past the name list; for example
     * ids {0,2} with names A, B, C give "A C ".
     */
    private void showRecordChannels(int[] channelIds) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channelIds.length; i++) {
            int id = channelIds[i];
            if (id < channelNames.length) {
                sb.append(channelNames[id] + " ");
            }
        }
        recordChannelText.setText(sb.toString());
    }

    private void showSnapChannels(int[] channelIds) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channelIds.length; i++) {
            int id = channelIds[i];
            if (id < channelNames.length) {
                sb.append(channelNames[id] + " ");
            }
        }
        snapChannelText.setText(sb.toString());
    }

    /**
     * Builds alarmOutNames lazily from the given ids. When they are still missing, as with an
     * empty id list, the old text is kept.
     */
    private void showAlarmOutChannels(int[] channelIds) {
        if (alarmOutNames == null){
            buildAlarmOutNames(channelIds);
        }
        if(alarmOutNames == null){
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channelIds.length; i++) {
            int id = channelIds[i];
            if (id < alarmOutNames.length) {
                sb.append(alarmOutNames[id] + " ");
            }
        }
        alarmOutChannelText.setText(sb.toString());
    }

    /**
     * Only hides rows. On single-input devices the record delay row becomes the last row of its
     * group and takes the last-item background.
     */
    private void updateLayoutVisibility() {
        if (!multiAlarmIn) {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(com.mm.logic.R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag string "on" or "off" is the state that toggleSwitch and saveConfig read; the
     * selected flag only drives the drawable.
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
     * Expects a tag set earlier; any value other than "off" is treated as on and turned off.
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
     * Expanding shows the panel and then slides it in. Collapsing only starts the slide-out, and
     * the animation listener hides the panel at its end.
     */
    private void toggleDetail() {
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(slideInAnimation);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Names the inputs from 1 with two digits: a count of 3 gives the title with " 01", " 02" and
     * " 03". A count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String alarmInTitle = getString(com.mm.logic.R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++) {
            String name = alarmInTitle + String.format(Locale.US, " %02d", (i + 1));
            alarmInNames[i] = name;
        }
    }

    /**
     * Uses each id value as the number, not its position, so ids {1,2} give " 01" and " 02". An
     * empty list leaves alarmOutNames unchanged.
     */
    private void buildAlarmOutNames(int[] alarmOutIds) {
        int count = alarmOutIds.length;
        if (count > 0) {
            String alarmInTitle = getString(com.mm.logic.R.string.fun_alarm_out);
            alarmOutNames = new String[count];
            for (int i = 0; i < count; i++) {
                String name = alarmInTitle + String.format(Locale.US, " %02d", alarmOutIds[i]);
                alarmOutNames[i] = name;
            }
        }
    }

    /**
     * Flattens the 7-by-6 time section grid row by row into 42 strings of the form "mask
     * HH:MM:SS-HH:MM:SS". For example, mask 1 from 8:00 to 17:30 gives "1 08:00:00-17:30:00". The
     * grid is sent with request 102, and parseTimeSections reads the result back.
     */
    private void openDetectActivity() {
        ArrayList<String> timeList = new ArrayList<String>();
        CFG_TIME_SECTION[][] sections = config.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String string = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        sections[i][j].dwRecordMask, sections[i][j].nBeginHour,
                        sections[i][j].nBeginMin, sections[i][j].nBeginSec,
                        sections[i][j].nEndHour, sections[i][j].nEndMin,
                        sections[i][j].nEndSec);
                timeList.add(string);
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeList);
        goToActivityForResult(intent, 102);
    }

    /**
     * The delay sub-screen gets the current value, its allowed range and a title; it answers with
     * the "delay" extra read in onActivityResult.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * The request code picks what the chooser edits. 108 and 110 add type 100 and pass the one
     * current index. 109, 111 and 112 pass the indices taken from the record, alarm output and
     * snapshot masks. The same code comes back in onActivityResult.
     */
    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] usefulChannel = null;
        // This local variable hides the field of the same name, so the field is reached through
        // this.channelNames.
        String[] channelNames = null;

        CFG_ALARM_MSG_HANDLE obj = config.stuEventHandler;
        switch (requestCode) {
            case 108:
                intent.putExtra("type", 100);
                usefulChannel = new int[]{alarmChannel};
                channelNames = this.channelNames;
                break;
            case 109:
                usefulChannel = StringUtility.getUseFulChns(obj.dwRecordMask);
                channelNames = this.channelNames;
                break;
            case 110:
                intent.putExtra("type", 100);
                usefulChannel = new int[]{alarmInChannel};
                channelNames = alarmInNames;
                break;
            case 111:
                usefulChannel = StringUtility.getUseFulChns(obj.dwAlarmOutMask);
                channelNames = alarmOutNames;
                break;
            case 112:
                usefulChannel = StringUtility.getUseFulChns(obj.dwSnapshot);
                channelNames = this.channelNames;
                break;
        }
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Reads the list in the same row-major order as openDetectActivity, index i*6+j, so it needs
     * at least 42 entries.
     */
    private void parseTimeSections(ArrayList<String> list) {
        CFG_TIME_SECTION[][] sections = config.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String string = list.get(i * 6 + j);
                parseTimeSection(string, sections[i][j]);
            }
        }
    }

    /**
     * Splits "mask begin-end" at the space, the dash and the colons. For example, "1
     * 08:00:00-17:30:00" sets mask 1, begin 8:0:0 and end 17:30:0.
     */
    private void parseTimeSection(String string, CFG_TIME_SECTION node) {
        String[] parts = string.split(" ");
        StringBuffer buffer = new StringBuffer();
        buffer.append(parts[0]);
        node.dwRecordMask = Integer.parseInt(buffer.toString());
        String[] subParts = parts[1].split("-");
        String[] beginSet = subParts[0].split(":");
        String[] endSet = subParts[1].split(":");
        node.nBeginHour = Integer.parseInt(beginSet[0]);
        node.nBeginMin = Integer.parseInt(beginSet[1]);
        node.nBeginSec = Integer.parseInt(beginSet[2]);
        node.nEndHour = Integer.parseInt(endSet[0]);
        node.nEndMin = Integer.parseInt(endSet[1]);
        node.nEndSec = Integer.parseInt(endSet[2]);
    }

    /**
     * Derives the layout mode and the names for inputs, outputs and channels, then shows the
     * config that came with the intent. A missing device stops here with a toast, and the names
     * stay unset.
     */
    private void loadConfig() {
        if (device == null) {
            showToast(com.mm.logic.R.string.common_msg_connect_timeout, 0);
            return;
        }
        if (alarmInCount > 1) {
            multiAlarmIn = true;
        } else {
            multiAlarmIn = false;
        }
        // Posted now but handled after initViews, so the rows it hides already exist.
        handler.sendEmptyMessage(101);
        int[] alarmOutIds = new int[alarmOutCount];
        // Alarm output numbers start at 1
        for (int i = 0; i < alarmOutIds.length; i++) {
            alarmOutIds[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(alarmOutIds);
        // Channel names come from the local channel store for this device id; channelNames is
        // indexed by channel number everywhere else.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        refreshConfig(alarmChannel, 0, true);
    }

    /**
     * On the first load it displays the intent's config without a network call. Later calls show a
     * wait dialog and ask the module for the channel's config, which returns through onGetResult.
     */
    private void refreshConfig(int channel, int channelIn, boolean firstLoad) {
        if (!firstLoad) {
            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
            AlarmIpcOutlineModule.getInstance().getAlarmIpcOutline(device, channel);
        } else {
            // A config that does not report flash support hides the flash rows in showConfig.
            if (!config.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message msg = new Message();
            // A starting channel of -1 is treated as channel 0, and the field is updated to match.
            if (channel == -1) {
                channel = 0;
                alarmChannel = 0;
            }
            msg.what = 100;
            msg.arg1 = channel;
            msg.arg2 = channelIn;
            handler.sendMessage(msg);
        }
    }

    /**
     * Copies the switch tags into the config and sends the whole object for the current video
     * channel. The result arrives through onSetResult4, which hides the wait dialog.
     */
    private void saveConfig() {
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE obj = config.stuEventHandler;
        config.bEnable = (startupImage.getTag().equals("on") ? true : false);
        // When flash is unsupported showConfig never sets this tag, so the stored bFlashEnable is
        // kept.
        if (flashlightImage.getTag() != null) {
            obj.bFlashEnable = (flashlightImage.getTag().equals("on") ? true : false);
        }
        obj.bRecordEnable = (recordImage.getTag().equals("on") ? true : false);
        obj.bAlarmOutEn = (alarmOutImage.getTag().equals("on") ? true : false);
        obj.bSnapshotEn = (snapImage.getTag().equals("on") ? true : false);
        AlarmIpcOutlineModule.getInstance().setAlarmIpcOutline(device, alarmChannel, config);
    }

    /**
     * Builds the dialog on the UI thread. It cannot be cancelled, so the user must confirm, and
     * with close true that closes the screen. Errors while showing it are caught and printed.
     */
    private void showMessageDialog(final int stringId, final boolean close) {
        AlarmIpcOutlineActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(AlarmIpcOutlineActivity.this)
                            .setMessage(stringId)
                            .setCancelable(false)
                            .setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (close) {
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
     * Runs from both closeActivity and onDestroy; the null check in unregisterBroadcast keeps the
     * second call from unregistering again.
     */
    private void release() {
        dbHelper.close();
        onInitialized();
        unregisterBroadcast();
    }

    private void closeActivity() {
        release();
        this.finish();
    }

    private void unregisterBroadcast() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Whether the activity is in front; guarded by stateLock.
     */
    private enum ActivityState {
        Pause, Resume
    }

    /**
     * Reacts to the "disconnect" action. While paused it only sets the flag, and otherwise it
     * shows the closing dialog. It then unregisters itself, so only the first disconnect is
     * handled.
     */
    private class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("disconnect")) {
                synchronized (stateLock) {
                    if (state == ActivityState.Pause) {
                        disconnectPending = true;
                    } else {
                        showMessageDialog(com.mm.logic.R.string.dev_state_disconnected, true);
                    }
                }
                unregisterBroadcast();
            }
        }
    }

    /**
     * Fetch callback from the module. On msgId 0 the returned object replaces the shared config
     * and is drawn for the current channels through the handler. Any other msgId keeps the old
     * config and shows a toast.
     */
    @Override
    public void onGetResult(int msgId, LoginHandle handle, Integer channelCount,
                            Integer channelIn, CFG_NET_MONITOR_ABORT_INFO config) {
        hindProgressDialog();
        if (msgId == 0) {
            this.config = config;
            if (!this.config.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message msg = new Message();
            if (alarmChannel == -1) {
                alarmChannel = 0;
            }
            msg.what = 100;
            msg.arg1 = alarmChannel;
            msg.arg2 = alarmInChannel;
            handler.sendMessage(msg);

        } else {
            showToast(com.mm.logic.R.string.common_msg_get_cfg_failed, 0);
        }
    }

    /**
     * Save callback from the module; msgId 0 means success, and any other value shows the failure
     * toast.
     */
    @Override
    public void onSetResult4(int msgId) {
        hindProgressDialog();
        if (msgId == 0) {
            showToast(com.mm.logic.R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToast(com.mm.logic.R.string.common_msg_save_cfg_failed, 0);
        }
    }

    private void onInitialized() {
    }

}
