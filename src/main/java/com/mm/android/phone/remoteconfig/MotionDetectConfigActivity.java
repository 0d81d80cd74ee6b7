/*
 * Edits the motion-detection alarm settings of one channel on a device and saves them back to it.
 * The screen starts from a CFG_MOTION_INFO passed in the launching intent and shows its fields in
 * rows. Tapping a row either toggles a flag or opens a picker for schedule, delay, sensitivity,
 * region or channel mask. Each picker result comes back through onActivityResult and is written
 * into that same motionInfo object through MotionDetectManager. Choosing another channel fetches
 * its config asynchronously, and onMotionDetectResult replaces motionInfo before redrawing; the
 * save button sends motionInfo with setMotionDetect and onResult reports the outcome.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.remoteconfig.MotionDetectManager;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.motiondetect.SetMotionDetectTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for almost every row and as the callback for both the asynchronous
 * fetch and save tasks. Because motionInfo is edited in place, every change made on this screen is
 * held only in memory until saveConfig sends it.
 */
public class MotionDetectConfigActivity extends BaseActivity implements View.OnClickListener, GetMotionDetectTask.OnGetMotionDetectResultListener, SetMotionDetectTask.OnSetMotionDetectResultListener {
    /**
     * Request codes that tell onActivityResult which picker returned. The five delay-style codes
     * have no branch of their own and fall through to the shared switch at the end of
     * onActivityResult.
     */
    private static final int CHANNEL_SELECT = 100;
    private static final int RECORD_CHANNEL_SELECT = 101;
    private static final int ALARMOUT_CHANNEL_SELECT = 102;
    private static final int DETECT_TIME_SELECT = 103;
    private static final int DETECT_REGION = 104;
    private static final int DEJITTER_TIME_SELECT = 105;
    private static final int SENSITIVITY_SELECT = 106;
    private static final int FLASHLIGHT_TIME_SELECT = 107;
    private static final int RECORD_TIME_SELECT = 108;
    private static final int ALARMOUT_TIME_SELECT = 109;
    private static final int SNAPSHOT_SELECT = 112;
    /**
     * Each enable button's selected state mirrors a boolean in motionInfo, and the toggle methods
     * flip that state and write it back.
     */
    private ImageView recordEnableButton;

    private RelativeLayout recordChannelLayout;
    private TextView recordChannelText;

    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;

    private RelativeLayout alarmOutEnableLayout;
    private ImageView alarmOutEnableButton;

    private RelativeLayout alarmOutChannelLayout;
    private TextView alarmOutChannelText;

    private RelativeLayout alarmOutTimeLayout;
    private TextView alarmOutTimeText;

    private View snapChannelLayout;
    private TextView snapChannelText;
    private ImageView snapEnableButton;

    /**
     * Names of the device's normal channels. Channel indexes and bits decoded from the record and
     * snapshot masks are used as positions in this array.
     */
    private String[] channelNames;
    /**
     * Working copy of the configuration, edited in place by every picker result. Null means there
     * is nothing to edit, and the click handlers then do nothing.
     */
    private CFG_MOTION_INFO motionInfo;
    /**
     * Generated labels for alarm-out channels, rebuilt whenever alarmOutChannelCount changes. An
     * empty array hides the alarm-out rows.
     */
    private String[] alarmOutChannelNames;
    private int deviceId;
    /**
     * Only compared with 20, to choose the upper limit of the dejitter picker.
     */
    private int dvrType;
    private int alarmOutChannelCount;
    // 选择的通道索引
    private int channelIndex;
    private Device device;

    private RelativeLayout channelChooseLayout;
    private TextView channelChooseText;

    private RelativeLayout motionEnableLayout;
    private ImageView motionEnableButton;

    private ImageView moreConfigButton;
    private RelativeLayout moreConfigButtonLayout;

    private LinearLayout moreConfigLayout;

    private RelativeLayout detectTimeLayout;

    private RelativeLayout dejitterLayout;
    private TextView dejitterTimeText;

    private RelativeLayout levelLayout;
    private TextView levelText;

    private RelativeLayout regionLayout;

    private RelativeLayout flashlightEnableLayout;
    private ImageView flashlightEnableButton;

    private RelativeLayout flashlightTimeLayout;
    private TextView flashlightDelayText;

    /**
     * Overwritten in initFromIntent, where it defaults to false when the extra is absent.
     */
    private boolean flashLightSupported = true;
    /**
     * Set while a save is in flight so repeated taps on the save button do not send it twice;
     * cleared in onResult.
     */
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtility.initWindowStyle(this);
        setContentView(R.layout.motiondetect_config);
        // Order matters: initFromIntent must fill motionInfo and the name arrays before initViews
        // and refreshViews read them.
        initFromIntent();
        initViews();
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no data are ignored entirely, so a picker that is cancelled without
        // data leaves motionInfo unchanged.
        if (data == null) {
            return;
        }

        int delaytime = 0;
        if (requestCode == CHANNEL_SELECT && resultCode == RESULT_OK) {
            showProgressDialog(com.mm.logic.R.string.common_msg_get_cfg, false);
            // Switching channel does not edit the current config; it fetches the new channel's
            // config, and onMotionDetectResult later replaces motionInfo and closes the progress
            // dialog.
            channelIndex = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[channelIndex]);
            MotionDetectManager.getInstance().getMotionDetect(device, channelIndex, this);
        } else if (requestCode == DETECT_TIME_SELECT && resultCode == RESULT_OK) {
            // 布防时段
            ArrayList<String> timeSelected = data.getStringArrayListExtra("time");
            // Schedule is 7 rows of 6 sections, rebuilt from a flat list of 42 strings, the layout
            // produced by openDetectShow. If the extra is absent, the array is passed with every
            // slot still null.
            CFG_TIME_SECTION[][] timeSections = new CFG_TIME_SECTION[7][6];
            int index = 0;
            String time = null;
            if (timeSelected != null) {
                for (int i = 0; i < 7; ++i) {
                    for (int j = 0; j < 6; ++j) {
                        // Row-major flattening, e.g. i = 2, j = 3 gives index 15.
                        index = i * 6 + j;
                        time = timeSelected.get(index);
                        timeSections[i][j] = parseTimeSection(time);
                    }
                }
            }
            MotionDetectManager.getInstance().setTimeSection(motionInfo, timeSections);
        } else if (requestCode == DETECT_REGION && resultCode == RESULT_OK) {
            // 选取区域图
            CFG_MOTION_INFO info = (CFG_MOTION_INFO) data.getSerializableExtra("motionDetect");
            // The current config's abDetectRegion flag decides the layout. When it is set, the
            // grid comes from the first entry of the returned region list; otherwise it comes from
            // the flat byRegion field.
            if (motionInfo.abDetectRegion) {
                MotionDetectManager.getInstance().setDetectRegion(motionInfo, info.stuRegion[0].byRegion);
            } else {
                MotionDetectManager.getInstance().setDetectRegion(motionInfo, info.byRegion);
            }
        } else if (requestCode == RECORD_CHANNEL_SELECT && resultCode == RESULT_OK) {
            // 录像通道
            int[] useFulChannel = data.getIntArrayExtra("usefulChannel");
            // Sets abRecordMask before storing the new mask.
            motionInfo.stuEventHandler.abRecordMask = true;
            MotionDetectManager.getInstance().setRecordMask(motionInfo, useFulChannel);
            recordChannelText.setText(joinChannelNames(useFulChannel, channelNames));
        } else if (requestCode == ALARMOUT_CHANNEL_SELECT && resultCode == RESULT_OK) {
            // 联动报警通道
            int[] useFulChannel = data.getIntArrayExtra("usefulChannel");
            MotionDetectManager.getInstance().setAlarmOutMask(motionInfo, useFulChannel);
            alarmOutChannelText.setText(joinChannelNames(useFulChannel, alarmOutChannelNames));
        } else if (requestCode == SNAPSHOT_SELECT && resultCode == RESULT_OK) {
            if (data != null) {
                CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
                int[] chns = data.getIntArrayExtra("usefulChannel");
                // The old dwSnapshot value is passed along with the chosen channels to build the
                // new mask.
                stuEventHandler.dwSnapshot = StringUtility.intArrayToMask(chns, stuEventHandler.dwSnapshot);
                // abSnapshot is only ever set to true here, so an empty selection leaves the flag
                // as it was.
                if (chns.length > 0) {
                    stuEventHandler.abSnapshot = true;
                }
                showSnapChannels(chns);
            }
        } else if (resultCode == RESULT_OK) {
            // Every remaining picker is DelaySettingActivity, which returns a single "delay"
            // integer, defaulting to 0. The switch below decides which field that value goes to,
            // so sensitivity arrives under the same key.
            String second = getString(com.mm.logic.R.string.remote_second);
            if (data != null) {
                delaytime = data.getIntExtra("delay", 0);
            }
            switch (requestCode) {
                case ALARMOUT_TIME_SELECT:
                    // 联动报警延时
                    alarmOutTimeText.setText(delaytime + second);
                    MotionDetectManager.getInstance().setAlarmOutLatch(motionInfo, delaytime);
                    break;
                case RECORD_TIME_SELECT:
                    // 录像延时
                    recordTimeText.setText(delaytime + second);
                    MotionDetectManager.getInstance().setRecordLatch(motionInfo, delaytime);
                    break;
                case DEJITTER_TIME_SELECT:
                    // 防抖时间
                    dejitterTimeText.setText(delaytime + second);
                    MotionDetectManager.getInstance().setEventLatch(motionInfo, delaytime);
                    break;
                case SENSITIVITY_SELECT:
                    // 灵敏度
                    levelText.setText(String.valueOf(delaytime));
                    MotionDetectManager.getInstance().setSenseLevel(motionInfo, delaytime);
                    break;
                case FLASHLIGHT_TIME_SELECT:
                    // 频闪延时
                    flashlightDelayText.setText(delaytime + second);
                    MotionDetectManager.getInstance().setFlashLatch(motionInfo, delaytime);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without saving, and returning true stops the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initFromIntent() {
        // Defaults to -1 when absent, and every channel and device lookup below is keyed by this
        // id.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        // The launching intent must carry this extra: its nChannelID is read a few lines below to
        // set channelIndex.
        motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        alarmOutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);
        alarmOutChannelNames = new String[alarmOutChannelCount];
        // The device's channel id is used directly as a position in channelNames and in the
        // channel list in openDetectRegion.
        channelIndex = motionInfo.nChannelID;

        // Alarm-out names are generated rather than read from the device. For example, a count of
        // 3 gives the channel label followed by " 01", " 02" and " 03".
        for (int i = 0; i < alarmOutChannelCount; i++) {
            String name = getString(com.mm.logic.R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
            alarmOutChannelNames[i] = name;
        }

        flashLightSupported = getIntent().getBooleanExtra("flashLightInfo", false);
    }

    private void initViews() {
        TextView titleText = (TextView) this.findViewById(com.mm.android.playmodule.R.id.title_center);
        titleText.setText(com.mm.logic.R.string.remote_type_video_detect_motion);

        ImageView titleLeftImage = (ImageView) this.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);

        ImageView titleRightImage = (ImageView) this.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        titleRightImage.setOnClickListener(this);

        moreConfigLayout = (LinearLayout) this.findViewById(R.id.more_config_layout);
        channelChooseLayout = (RelativeLayout) this.findViewById(R.id.channel_choose_layout);
        channelChooseText = (TextView) this.findViewById(R.id.channel_choose_text);

        motionEnableLayout = (RelativeLayout) this.findViewById(R.id.motion_enable_layout);
        motionEnableButton = (ImageView) this.findViewById(com.mm.android.playmodule.R.id.enable_btn);

        moreConfigButton = (ImageView) this.findViewById(R.id.more_config_btn);
        moreConfigButtonLayout = (RelativeLayout) this.findViewById(R.id.more_config_btn_layout);
        detectTimeLayout = (RelativeLayout) this.findViewById(R.id.detect_time_layout);

        dejitterLayout = (RelativeLayout) this.findViewById(R.id.dejitter_layout);
        dejitterTimeText = (TextView) this.findViewById(R.id.dejitter_time);

        levelLayout = (RelativeLayout) this.findViewById(R.id.level_layout);
        levelText = (TextView) this.findViewById(R.id.level_text);
        regionLayout = (RelativeLayout) this.findViewById(R.id.region_layout);

        flashlightEnableLayout = (RelativeLayout) this.findViewById(R.id.flashlight_enable_layout);
        flashlightEnableButton = (ImageView) this.findViewById(R.id.flashlight_enable_btn);

        flashlightTimeLayout = (RelativeLayout) this.findViewById(R.id.flashlight_time_layout);
        flashlightDelayText = (TextView) this.findViewById(R.id.flashlight_delay_time);

        RelativeLayout recordEnableLayout = (RelativeLayout) this.findViewById(R.id.record_enable_layout);
        recordEnableButton = (ImageView) this.findViewById(R.id.record_enable_btn);

        recordChannelLayout = (RelativeLayout) this.findViewById(R.id.record_channel_layout);
        recordChannelText = (TextView) this.findViewById(R.id.record_channel_text);

        recordTimeLayout = (RelativeLayout) this.findViewById(R.id.record_time_layout);
        recordTimeText = (TextView) this.findViewById(R.id.record_time_text);

        alarmOutEnableLayout = (RelativeLayout) this.findViewById(R.id.alarmout_enable_layout);
        alarmOutEnableButton = (ImageView) this.findViewById(R.id.alarmout_enable_btn);

        alarmOutChannelLayout = (RelativeLayout) this.findViewById(R.id.alarmout_channel_layout);
        alarmOutChannelText = (TextView) this.findViewById(R.id.alarmout_channel_text);

        alarmOutTimeLayout = (RelativeLayout) this.findViewById(R.id.alarmout_time_layout);
        alarmOutTimeText = (TextView) this.findViewById(R.id.alarmout_time_text);

        View snapLayout = findViewById(R.id.snapt_layout);
        snapEnableButton = (ImageView) findViewById(R.id.snapt_enable);
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        // The snapshot channel row has its own listener that opens a chooser. The separate
        // snapshot layout, wired at the end of this method, only toggles the snapshot flag.
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSnapChannelChooser(SNAPSHOT_SELECT);
            }
        });

        channelChooseLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        moreConfigButtonLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        dejitterLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        flashlightEnableLayout.setOnClickListener(this);
        flashlightTimeLayout.setOnClickListener(this);
        recordEnableLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        alarmOutEnableLayout.setOnClickListener(this);
        alarmOutChannelLayout.setOnClickListener(this);
        alarmOutTimeLayout.setOnClickListener(this);
        snapLayout.setOnClickListener(this);
    }

    private void closeActivity() {
        finish();
    }

    private void resetViews() {
        // Clearing motionInfo here turns every null-guarded click handler into a no-op until a
        // later fetch succeeds.
        motionInfo = null;
        dejitterTimeText.setText("");
        levelText.setText("");

        recordEnableButton.setSelected(false);
        recordChannelText.setText("");
        recordTimeText.setText("");

        alarmOutEnableButton.setSelected(false);
        alarmOutChannelText.setText("");
        alarmOutTimeText.setText("");

        snapEnableButton.setSelected(false);
    }

    private void refreshViews() {
        // The channel label is set even when motionInfo is null, so the chooser still shows which
        // channel failed to load.
        channelChooseText.setText(joinChannelNames(new int[] { channelIndex }, channelNames));
        if (motionInfo == null) {
            resetViews();
        } else {
            if (motionInfo.bEnable) {
                motionEnableButton.setSelected(true);
            } else {
                motionEnableButton.setSelected(false);
            }

            String second = getString(com.mm.logic.R.string.remote_second);
            CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
            dejitterTimeText.setText(String.valueOf(stuEventHandler.nEventLatch) + second);

            // With region support, sensitivity is read from the first region; otherwise the
            // top-level nSenseLevel is used. The sensitivity click handler chooses the picker
            // range with the same flag.
            if (motionInfo.abDetectRegion) {
                levelText.setText(String.valueOf(motionInfo.stuRegion[0].nSenseLevel));
            } else {
                levelText.setText(String.valueOf(motionInfo.nSenseLevel));
            }

            if (flashLightSupported) {
                flashlightEnableButton.setSelected(stuEventHandler.bFlashEnable);
                flashlightDelayText.setText(String.valueOf(stuEventHandler.nFlashLatch) + second);
            } else {
                // Rows hidden in this method are never made visible again anywhere in this class.
                flashlightEnableLayout.setVisibility(View.GONE);
                flashlightTimeLayout.setVisibility(View.GONE);
            }

            recordEnableButton.setSelected(stuEventHandler.bRecordEnable);
            recordChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(stuEventHandler.dwRecordMask), channelNames));
            recordTimeText.setText(String.valueOf(stuEventHandler.nRecordLatch) + second);

            // A device reporting zero alarm-out channels hides all three alarm-out rows instead of
            // showing empty values.
            if (alarmOutChannelNames.length == 0) {
                alarmOutEnableLayout.setVisibility(View.GONE);
                alarmOutTimeLayout.setVisibility(View.GONE);
                alarmOutChannelLayout.setVisibility(View.GONE);
            } else {
                alarmOutEnableButton.setSelected(stuEventHandler.bAlarmOutEn);
                alarmOutChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask), alarmOutChannelNames));
                alarmOutTimeText.setText(String.valueOf(stuEventHandler.nAlarmOutLatch) + second);
            }

            showSnapChannels(StringUtility.getUseFulChns(stuEventHandler.dwSnapshot));
            snapEnableButton.setSelected(stuEventHandler.bSnapshotEn);

            // With a single channel there is nothing to choose, so every channel picker row is
            // hidden.
            if (channelNames.length == 1) {
                channelChooseLayout.setVisibility(View.GONE);
                recordChannelLayout.setVisibility(View.GONE);
                alarmOutChannelLayout.setVisibility(View.GONE);
                snapChannelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a display string from channel indexes, skipping any index not below arry.length. For
     * example, selected {0, 2, 5} against four names keeps 0 and 2 and gives name0, the localized
     * comma, name2. An empty selection gives "".
     */
    private String joinChannelNames(int[] selected, String[] arry) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] < arry.length) {
                list.add(selected[i]);
            }
        }

        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < list.size(); ++j) {

            // The separator is appended after every name except the last, so the string has no
            // trailing comma.
            if (j == list.size() - 1) {
                buffer.append(arry[list.get(j)]);
            } else {
                buffer.append(arry[list.get(j)] + getString(com.mm.logic.R.string.common_title_comma));
            }
        }
        return buffer.toString();
    }

    /**
     * Parses one schedule string in the form "mask HH:MM:SS-HH:MM:SS", the form openDetectShow
     * writes. For example, "1 08:00:00-17:30:00" gives mask 1, begin 8:0:0 and end 17:30:0. Any
     * other shape makes split or parseInt throw.
     */
    private CFG_TIME_SECTION parseTimeSection(String str) {
        CFG_TIME_SECTION timeSection = new CFG_TIME_SECTION();
        String[] s1 = str.split(" ");
        timeSection.dwRecordMask = Integer.valueOf(s1[0]);
        String[] s2 = s1[1].split("-");
        String[] s3 = s2[0].split(":");
        String[] s4 = s2[1].split(":");
        timeSection.nBeginHour = Integer.parseInt(s3[0]);
        timeSection.nBeginMin = Integer.parseInt(s3[1]);
        timeSection.nBeginSec = Integer.parseInt(s3[2]);
        timeSection.nEndHour = Integer.parseInt(s4[0]);
        timeSection.nEndMin = Integer.parseInt(s4[1]);
        timeSection.nEndSec = Integer.parseInt(s4[2]);
        return timeSection;
    }

    /**
     * The mode is passed through as the "type" extra. The channel row passes 100, and the record
     * and alarm-out rows pass -1. The chooser's reply is read in onActivityResult as "channelNum"
     * or "usefulChannel".
     */
    private void openChannelChooser(int mode, String[] textArr, int[] selected, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", mode);
        intent.putExtra("channelNames", textArr);
        intent.putExtra("usefulChannel", selected);
        intent.setClass(this, ChannelChooseActivity.class);
        this.goToActivityForResult(intent, requestCode);
    }

    /**
     * The current value and the limits go to DelaySettingActivity. Its reply is handled in
     * onActivityResult under the same request code.
     */
    private void openDelaySetting(int requestCode, int delaytime, int min, int max, String title) {
        if (motionInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delaytime);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        this.goToActivityForResult(intent, requestCode);
    }

    private void toggleMotionDetect() {
        if (motionInfo == null) {
            return;
        }
        // The button's selected state, not motionInfo, is the value that gets flipped, and the
        // result is then written into motionInfo.
        boolean enabled = !motionEnableButton.isSelected();
        motionEnableButton.setSelected(enabled);
        MotionDetectManager.getInstance().setEnable(motionInfo, enabled);
    }

    private void toggleMoreConfig() {
        if (motionInfo == null) {
            return;
        }
        // Expands or collapses the advanced settings block. Only the layout's visibility changes;
        // motionInfo is not touched.
        if (moreConfigButton.isSelected()) {
            moreConfigButton.setSelected(false);
            moreConfigLayout.setVisibility(View.GONE);
        } else {
            moreConfigButton.setSelected(true);
            moreConfigLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openDetectShow() {
        if (motionInfo == null) {
            return;
        }
        ArrayList<String> timeSetted = new ArrayList<>();

        // Flattens the 7 by 6 schedule into 42 strings in row-major order, the order
        // onActivityResult reads them back.
        CFG_TIME_SECTION[][] timeSections = motionInfo.stuTimeSection;
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 6; ++j) {
                // Locale.US keeps the digits ASCII so parseTimeSection can read them back. For
                // example, mask 1 from 8:00:00 to 17:30:00 becomes "1 08:00:00-17:30:00".
                String week = String.format(
                                Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                                timeSections[i][j].dwRecordMask,
                                timeSections[i][j].nBeginHour,
                                timeSections[i][j].nBeginMin,
                                timeSections[i][j].nBeginSec,
                                timeSections[i][j].nEndHour,
                                timeSections[i][j].nEndMin,
                                timeSections[i][j].nEndSec);
                timeSetted.add(week);
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeSetted);
        this.goToActivityForResult(intent, DETECT_TIME_SELECT);
    }

    private void openDetectRegion() {
        if (motionInfo == null) {
            return;
        }
        // Only the flat-grid layout is checked. A zero row or column count there means the device
        // sent no usable grid, so the region editor is not opened.
        if (!motionInfo.abDetectRegion) {
            // 区域行数或列数为0时数据无效
            if (motionInfo.nMotionRow == 0 || motionInfo.nMotionCol == 0) {
                showToast(com.mm.logic.R.string.common_msg_return_data_error, Toast.LENGTH_SHORT);
                return;
            }
        }
        // The channel is looked up by position channelIndex in the device's channel list, and its
        // id goes to the routed region editor together with the whole config.
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                .withInt("channel_id", channels.get(channelIndex).getId())
                .withSerializable("motionDetect", motionInfo)
                .navigation(this, DETECT_REGION);
    }

    /**
     * Same flip-and-store pattern as toggleMotionDetect, for the flashlight flag.
     */
    private void toggleFlashlight() {
        if (motionInfo == null) {
            return;
        }
        boolean enabled = !flashlightEnableButton.isSelected();
        flashlightEnableButton.setSelected(enabled);
        MotionDetectManager.getInstance().setFlashEnable(motionInfo, enabled);
    }

    private void toggleRecord() {
        if (motionInfo == null) {
            return;
        }
        boolean enabled = !recordEnableButton.isSelected();
        recordEnableButton.setSelected(enabled);
        MotionDetectManager.getInstance().setRecordEnable(motionInfo, enabled);
    }

    /**
     * The alarm-out toggle stays reachable only while its row is shown, which refreshViews hides
     * when there are no alarm-out channels.
     */
    private void toggleAlarmOut() {
        if (motionInfo == null) {
            return;
        }

        boolean enabled = !alarmOutEnableButton.isSelected();
        alarmOutEnableButton.setSelected(enabled);
        MotionDetectManager.getInstance().setAlarmOutEnable(motionInfo, enabled);
    }

    private void toggleSnapshot() {
        if (motionInfo == null) {
            return;
        }

        boolean enabled = !snapEnableButton.isSelected();
        snapEnableButton.setSelected(enabled);
        MotionDetectManager.getInstance().setSnapshotEnable(motionInfo, enabled);
    }

    /**
     * Both guards matter: nothing is sent without a config, and a second tap while saving is
     * ignored until onResult clears the flag.
     */
    private void saveConfig() {
        if (motionInfo == null) {
            return;
        }
        if (saving) {
            return;
        }

        saving = true;
        showProgressDialog(com.mm.logic.R.string.common_msg_save_cfg, false);
        // Sends the whole edited motionInfo for the current channel. The outcome arrives in
        // onResult.
        MotionDetectManager.getInstance().setMotionDetect(device, channelIndex, motionInfo, this);
    }

    @Override
    public void onClick(View view) {
        // Cases that open pickers repeat the null check on motionInfo because they read its fields
        // before calling the helper.
        switch (view.getId()) {
        case com.mm.android.playmodule.R.id.title_right_image:
            saveConfig();
            break;
        case R.id.title_left_image:
            closeActivity();
            break;
        case R.id.channel_choose_layout:
            openChannelChooser(100, channelNames, new int[] { channelIndex }, CHANNEL_SELECT);
            break;
        case R.id.motion_enable_layout:
            toggleMotionDetect();
            break;
        case R.id.more_config_btn_layout:
            toggleMoreConfig();
            break;
        case R.id.detect_time_layout:
            openDetectShow();
            break;
        case R.id.dejitter_layout: {
            if (motionInfo == null) {
                return;
            }
            int delaytime = motionInfo.stuEventHandler.nEventLatch;
            // Dejitter may go up to 100 on a device of type 20 and up to 600 otherwise, always
            // starting from 0.
            int maxtime = (20 == dvrType) ? 100 : 600;
            openDelaySetting(DEJITTER_TIME_SELECT, delaytime, 0, maxtime, getString(com.mm.logic.R.string.remote_dejitter));
            break;
        }
        case R.id.level_layout: {
            if (motionInfo == null) {
                return;
            }
            final int sensit;
            final int min;
            final int max;
            // The range depends on the config layout: 0 to 100 when regions are used, 1 to 6 for
            // the flat sensitivity.
            if (motionInfo.abDetectRegion) {
                sensit = motionInfo.stuRegion[0].nSenseLevel;
                min = 0;
                max = 100;
            } else {
                sensit = motionInfo.nSenseLevel;
                min = 1;
                max = 6;
            }
            openDelaySetting(SENSITIVITY_SELECT, sensit, min, max, getString(com.mm.logic.R.string.remote_sensitivity));
            break;
        }
        case R.id.region_layout:
            openDetectRegion();
            break;
        case R.id.flashlight_enable_layout:
            toggleFlashlight();
            break;
        case R.id.flashlight_time_layout: {
            if (motionInfo == null) {
                return;
            }
            int delaytime = motionInfo.stuEventHandler.nFlashLatch;
            // Flashlight delay range is 10 to 300, the same as the record delay.
            openDelaySetting(FLASHLIGHT_TIME_SELECT, delaytime, 10, 300, getString(com.mm.logic.R.string.remote_delay));
            break;
        }
        case R.id.record_enable_layout:
            toggleRecord();
            break;
        case R.id.record_channel_layout: {
            if (motionInfo == null) {
                return;
            }
            CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
            // The current mask is decoded into channel indexes so the chooser opens with them
            // already selected.
            int[] selcteds = StringUtility.getUseFulChns(stuEventHandler.dwRecordMask);
            openChannelChooser(-1, channelNames, selcteds, RECORD_CHANNEL_SELECT);
            break;
        }
        case R.id.record_time_layout: {
            if (motionInfo == null) {
                return;
            }
            int delaytime = motionInfo.stuEventHandler.nRecordLatch;
            openDelaySetting(RECORD_TIME_SELECT, delaytime, 10, 300, getString(com.mm.logic.R.string.remote_delay));
            break;
        }
        case R.id.alarmout_enable_layout:
            toggleAlarmOut();
            break;
        case R.id.alarmout_channel_layout: {
            if (motionInfo == null) {
                return;
            }
            CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
            int[] selcteds = StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask);
            openChannelChooser(-1, alarmOutChannelNames, selcteds, ALARMOUT_CHANNEL_SELECT);
            break;
        }
        case R.id.alarmout_time_layout: {
            if (motionInfo == null) {
                return;
            }
            int delaytime = motionInfo.stuEventHandler.nAlarmOutLatch;
            // Alarm-out delay allows 0, unlike the record and flashlight delays, which start at
            // 10.
            openDelaySetting(ALARMOUT_TIME_SELECT, delaytime, 0, 300, getString(com.mm.logic.R.string.remote_delay));
            break;
        }
        case R.id.snapt_layout:
            toggleSnapshot();
            break;
        default:
            break;
        }
    }

    /**
     * Only SNAPSHOT_SELECT is handled; any other code would send both extras as null. No "type"
     * extra is set here, unlike openChannelChooser.
     */
    private void openSnapChannelChooser(int requestCode) {
        if (motionInfo == null) {
            return;
        }
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
        int[] chns = null;
        String[] names = null;
        switch (requestCode) {
        case SNAPSHOT_SELECT:
            chns = StringUtility.getUseFulChns(stuEventHandler.dwSnapshot);
            names = channelNames;
            break;
        }
        intent.putExtra("usefulChannel", chns);
        intent.putExtra("channelNames", names);
        intent.setClass(this, ChannelChooseActivity.class);
        this.goToActivityForResult(intent, requestCode);
    }

    /**
     * Lists snapshot channel names separated by spaces, skipping indexes outside channelNames. For
     * example, {0, 1} gives name0, a space, name1 and a trailing space.
     */
    private void showSnapChannels(int[] chns) {
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < chns.length; ++j) {

            if (chns[j] < channelNames.length) {
                buffer.append(channelNames[chns[j]] + ' ');
            }
        }
        snapChannelText.setText(buffer.toString());
    }

    // 回调函数
    @Override
    public void onMotionDetectResult(int errCode, LoginHandle loginHandle, int alarmOutChannel, CFG_MOTION_INFO info) {
        // If the screen is already closing, only the progress dialog is dismissed and the result
        // is dropped.
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        // motionInfo is replaced even on error; resetViews then sets it back to null, so a failed
        // fetch leaves nothing editable.
        motionInfo = info;
        alarmOutChannelCount = alarmOutChannel;
        // Alarm-out names are rebuilt from the count the device just reported, before refreshViews
        // decides whether to show those rows.
        alarmOutChannelNames = new String[alarmOutChannelCount];

        for (int i = 0; i < alarmOutChannelCount; i++) {
            String name = getString(com.mm.logic.R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
            alarmOutChannelNames[i] = name;
        }
        if (errCode == 0) {
            refreshViews();
        } else {
            resetViews();
            String errorInfo = ErrorHelper.getErrorMessage(20003, this);
            showToast(errorInfo, Toast.LENGTH_SHORT);
        }

        // The dialog opened when the channel was chosen is dismissed on both the success and error
        // paths.
        hindProgressDialog();
    }

    @Override
    public void onResult(int errCode) {
        // Success shows a confirmation. One specific error code gets the no-permission text placed
        // before the generic save-failure message, and every other code shows only the generic
        // message.
        if (errCode == 0) {
            showToast(com.mm.logic.R.string.common_msg_save_cfg_success, 20000);
        } else if (errCode == -2147483623) {
            showToast(getString(com.mm.logic.R.string.common_msg_no_permission) + "," + ErrorHelper.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
        } else {
            showToast(ErrorHelper.getErrorMessage(20004, this), Toast.LENGTH_SHORT);
        }

        hindProgressDialog();
        // Cleared after every outcome, so the user can try saving again after a failure.
        saving = false;
    }

}
