/*
 * Lets the user view and edit the CFG_SHELTER_INFO detection settings for one channel of a device.
 * These cover the enable switch, the weekly detection schedule, and the record, alarm-output and
 * snapshot linkage held in stuEventHandler. The config arrives in the launching intent. Toggles
 * and sub-screens opened for a result change the in-memory motionConfig, and the title-bar save
 * button sends it to BlindDetectManager with the device and current channel. Picking another
 * channel requests that channel's config, which arrives in onResult with a CFG_SHELTER_INFO; save
 * outcomes arrive in onResult(int). A null motionConfig means no usable config, and the editing
 * handlers then return without acting.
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

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectManager;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.buss.cctv.blinddetect.GetBlindDetectTask;
import com.mm.buss.cctv.blinddetect.SetBlindDetectTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for its rows and as the callback for both fetching and saving the
 * config, so one instance receives results from both task types.
 */
public class BlindDetectConfigActivity extends BaseActivity implements View.OnClickListener,
        GetBlindDetectTask.OnGetBlindDetectResultListener, SetBlindDetectTask.OnSetBlindDetectResultListener{
    /**
     * Display names of the device's normal channels; an array index is the channel number used by
     * currentChannel and by the index lists taken from masks.
     */
    private String[] channelNames;
    /**
     * Generated labels for alarm-output channels, rebuilt whenever alarmOutChannelCount is set; an
     * empty array hides the alarm-output rows in refreshViews.
     */
    private String[] alarmOutChannelNames;
    /**
     * Channel whose config is shown and saved; taken from the config's nChannelID at start and
     * from the channel chooser afterwards.
     */
    private int currentChannel;
    private Device device;
    /**
     * Config being edited; set to null after a failed fetch, which makes every editing action a
     * no-op until a later fetch succeeds.
     */
    private CFG_SHELTER_INFO motionConfig;
    /**
     * Set while a save request is pending so that repeated taps on save send only one request;
     * cleared in the save callback.
     */
    private boolean isSaving = false;
    private int alarmOutChannelCount;
    private RelativeLayout channelChooseLayout;
    private TextView channelChooseText;
    private RelativeLayout blindEnableLayout;
    private ImageView blindEnableBtn;
    private ImageView moreConfigBtn;
    private RelativeLayout moreConfigBtnLayout;
    private LinearLayout moreConfigLayout;
    private RelativeLayout detectTimeLayout;
    private ImageView recordEnableBtn;
    private RelativeLayout recordChannelLayout;
    private TextView recordChannelText;
    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;

    private RelativeLayout alarmOutEnableLayout;
    private ImageView alarmOutEnableBtn;
    private RelativeLayout alarmOutChannelLayout;
    private TextView alarmOutChannelText;
    private RelativeLayout alarmOutTimeLayout;
    private TextView alarmOutTimeText;
    
    private ImageView snapshotEnableBtn;
    private View snapshotChannelLayout;
    private TextView snapshotChannelText;

    /**
     * Order matters: initData must fill the channel names and motionConfig before refreshViews
     * reads them, and initViews must bind the views that refreshViews writes to.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtility.initWindowStyle(this);
        setContentView(R.layout.blinddetect_config);

        initData();
        initViews();
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }

        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The progress dialog stays up until onResult hides it, and the fetched config then
            // replaces motionConfig, including any unsaved edits to the previous channel.
            showProgressDialog(com.mm.logic.R.string.common_msg_get_cfg, false);
            currentChannel = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[currentChannel]);
            BlindDetectManager.getInstance().getBlindDetect(device, currentChannel, this);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            ArrayList<String> time;
            time = data.getStringArrayListExtra("time");
            // The schedule list is 7 rows of 6 sections flattened row by row, so entry i*6+j is
            // row i, section j; for example, row 2, section 3 is list index 15.
            CFG_TIME_SECTION[][] timeSection = new CFG_TIME_SECTION[7][6];
            if (time != null) {
                for (int i = 0; i < 7; ++i) {
                    for (int j = 0; j < 6; ++j) {
                        String section = time.get(i * 6 + j);
                        timeSection[i][j] = parseTimeSection(section);
                    }
                }
            }
            BlindDetectManager.getInstance().setTimeSection(motionConfig, timeSection);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            int[] useFulChn = null;
            useFulChn = data.getIntArrayExtra("usefulChannel");
            // The chosen indices go to BlindDetectManager with the config, and the label is
            // rebuilt from the same indices against channelNames.
            BlindDetectManager.getInstance().setRecordMask(motionConfig, useFulChn);
            recordChannelText.setText(joinChannelNames(useFulChn, channelNames));
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            int[] useFulChn = null;
            useFulChn = data.getIntArrayExtra("usefulChannel");
            BlindDetectManager.getInstance().setAlarmOutMask(motionConfig, useFulChn);
            // Same as the record case, except the indices are labelled from alarmOutChannelNames
            // instead of channelNames.
            alarmOutChannelText.setText(joinChannelNames(useFulChn, alarmOutChannelNames));
        } else if (requestCode == 112 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            CFG_ALARM_MSG_HANDLE stuEventHandler = motionConfig.stuEventHandler;
            int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
            // Unlike the other pickers, the snapshot choice is written straight into
            // stuEventHandler here. StringUtility turns the chosen indices into dwSnapshot, with
            // the old mask passed in as well.
            stuEventHandler.dwSnapshot = StringUtility.intArrayToMask(usefulChannel,
                    stuEventHandler.dwSnapshot);
            
            // Choosing at least one channel also turns on abSnapshot; an empty choice leaves that
            // flag as it was.
            if(usefulChannel.length > 0) {
                stuEventHandler.abSnapshot = true;
            }
            
            updateSnapshotChannelText(usefulChannel);
        } else if (resultCode == RESULT_OK) {
            // The remaining codes carry a value under "delay" (0 if absent). Its label gets the
            // localized remote_second suffix, so 30 is shown as "30" followed by that string.
            String common_second = getString(com.mm.logic.R.string.remote_second);
            int delay = 0;
            if (data != null) {
                delay = data.getIntExtra("delay", delay);
            }
            switch (requestCode) {
            case 108:
                recordTimeText.setText(delay + common_second);
                BlindDetectManager.getInstance().setRecordLatch(motionConfig, delay);
                break;
            case 109:
                alarmOutTimeText.setText(delay + common_second);
                BlindDetectManager.getInstance().setAlarmOutLatch(motionConfig, delay);
                break;
            default:
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity like the title back button, so both exits end the same
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Shared by the two cases that open a channel chooser preloaded with the channels
        // currently set in a mask.
        int[] useFulChn = null;

        switch (v.getId()) {
        case com.mm.android.direct.cspssplus.R.id.title_left_image:
            closeActivity();
            break;
        case com.mm.android.direct.cspssplus.R.id.detect_time_layout:
            openDetectTimeSettings();
            break;
        case com.mm.android.playmodule.R.id.title_right_image:
            saveConfig();
            break;
        case com.mm.android.direct.cspssplus.R.id.channel_choose_layout:
            // The main channel picker is sent type 100 and only the current channel, whereas the
            // mask pickers below send -1 and their list; the answer returns under request code
            // 100.
            openChannelChooser(100, channelNames, new int[] {currentChannel}, 100);
            break;
        case com.mm.android.direct.cspssplus.R.id.blind_enable_layout:
            toggleBlindEnable();
            break;
        case com.mm.android.direct.cspssplus.R.id.more_config_btn_layout:
            toggleMoreConfig();
            break;
        case com.mm.android.direct.cspssplus.R.id.record_layout:
            toggleRecord();
            break;
        case com.mm.android.direct.cspssplus.R.id.record_time_layout:
            // These rows read motionConfig before calling openDelaySetting, so they need their own
            // null check ahead of its check.
            if (motionConfig == null) {
                return;
            }
            // The record delay is bounded to 10–300 through the min and max extras; the
            // alarm-output delay below allows 0–300.
            openDelaySetting(108, motionConfig.stuEventHandler.nRecordLatch, 10, 300,
                    getString(com.mm.logic.R.string.remote_delay));
            break;
        case com.mm.android.direct.cspssplus.R.id.record_channel_layout:
            if (motionConfig == null) {
                return;
            }
            useFulChn = StringUtility.getUseFulChns(motionConfig.stuEventHandler.dwRecordMask);
            openChannelChooser(-1, channelNames, useFulChn, 101);
            break;
        case com.mm.android.direct.cspssplus.R.id.alarmout_enable_layout:
            toggleAlarmOut();
            break;
        case com.mm.android.direct.cspssplus.R.id.alarmout_time_layout:
            if (motionConfig == null) {
                return;
            }
            openDelaySetting(109, motionConfig.stuEventHandler.nAlarmOutLatch, 0, 300,
                    getString(com.mm.logic.R.string.remote_delay));
            break;
        case com.mm.android.direct.cspssplus.R.id.alarmout_channel_layout:
            if (motionConfig == null) {
                return;
            }
            useFulChn = StringUtility.getUseFulChns(motionConfig.stuEventHandler.dwAlarmOutMask);
            openChannelChooser(-1, alarmOutChannelNames, useFulChn, 102);
            break;
        case com.mm.android.direct.cspssplus.R.id.snapt_layout:
            toggleSnapshot();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResult(int code, LoginHandle handle, int alarmOutCount,
            CFG_SHELTER_INFO motionConfig) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }

        // motionConfig is replaced before the code is checked; on failure, clearConfigViews sets
        // it back to null.
        this.motionConfig = motionConfig;
        alarmOutChannelCount = alarmOutCount;
        alarmOutChannelNames = new String[alarmOutChannelCount];
        for (int i = 0; i < alarmOutChannelCount; i++) {
            alarmOutChannelNames[i] = getString(com.mm.logic.R.string.remote_chn_num) + " "
                    + String.format("%02d", i + 1);
        }
        if (code == 0) {
            refreshViews();
        } else {
            // A failed fetch blanks the linkage rows and shows the message for error 20003.
            clearConfigViews();
            showToast(ErrorHelper.getErrorMessage(20003,
                    this), Toast.LENGTH_SHORT);
        }
        hindProgressDialog();
    }

    private void initData() {
        // The device id from the intent (-1 if absent) is used both to find the Device and to list
        // its normal channel names.
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);

        // The launching screen must supply the config under "motionDetect", since the current
        // channel is read from its nChannelID a few lines down.
        motionConfig = (CFG_SHELTER_INFO) getIntent().getSerializableExtra("motionDetect");
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId)
                .toArray(new String[] {});
        // Without an "alarmout_channel" extra the count is 0, which gives an empty name array and
        // hidden alarm-output rows.
        alarmOutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);
        alarmOutChannelNames = new String[alarmOutChannelCount];
        currentChannel = motionConfig.nChannelID;
        for (int i = 0; i < alarmOutChannelCount; ++i) {
            alarmOutChannelNames[i] = getString(com.mm.logic.R.string.remote_chn_num) + " "
                    + String.format("%02d", i + 1);
        }

    }

    private void initViews() {
        // The title and save ids come from the playmodule R while most rows use the app R, so
        // onClick matches the save button with the playmodule constant.
        TextView title = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        title.setText(com.mm.logic.R.string.remote_type_video_detect_blind);

        ImageView back = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
        back.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        back.setOnClickListener(this);

        ImageView save = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        save.setVisibility(View.VISIBLE);
        save.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        save.setOnClickListener(this);
        moreConfigLayout = (LinearLayout) findViewById(com.mm.android.direct.cspssplus.R.id.more_config_layout);
        channelChooseLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.channel_choose_text);
        blindEnableLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.blind_enable_layout);
        blindEnableBtn = (ImageView) findViewById(com.mm.android.playmodule.R.id.enable_btn);
        moreConfigBtn = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.more_config_btn);
        moreConfigBtnLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.more_config_btn_layout);
        detectTimeLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.detect_time_layout);

        RelativeLayout recordLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.record_layout);
        recordEnableBtn = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.record_enable_btn);
        recordChannelLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.record_channel_layout);
        recordChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.record_channel_text);
        recordTimeLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.record_time_text);

        alarmOutEnableLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.alarmout_enable_layout);
        alarmOutEnableBtn = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarmout_enable_btn);
        alarmOutChannelLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.alarmout_channel_layout);
        alarmOutChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarmout_channel_text);
        alarmOutTimeLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.alarmout_time_layout);
        alarmOutTimeText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarmout_time_text);
        
        View snapshotLayout = findViewById(com.mm.android.direct.cspssplus.R.id.snapt_layout);
        snapshotEnableBtn = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.snapt_enable);
        snapshotChannelLayout = (View) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_channel_choose_layout);
        snapshotChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.snap_channel);
        
        // The snapshot channel row has its own listener rather than this activity, and it always
        // asks for request code 112.
        snapshotChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSnapshotChannelChooser(112);
            }
        });

        channelChooseLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        moreConfigBtnLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);

        recordLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);

        alarmOutEnableLayout.setOnClickListener(this);
        alarmOutChannelLayout.setOnClickListener(this);
        alarmOutTimeLayout.setOnClickListener(this);
        
        // The snapshot row flips the snapshot switch through onClick; its channel row is handled
        // by the separate listener above.
        snapshotLayout.setOnClickListener(this);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Resets the record, alarm-output and snapshot switches and labels, then drops the config so
     * that every edit action returns early afterwards. The detection enable switch and the
     * snapshot channel text are not touched here.
     */
    private void clearConfigViews() {
        motionConfig = null;
        recordEnableBtn.setSelected(false);
        recordChannelText.setText("");
        recordTimeText.setText("");

        alarmOutEnableBtn.setSelected(false);
        alarmOutChannelText.setText("");
        alarmOutTimeText.setText("");
        
        snapshotEnableBtn.setSelected(false);
    }

    /**
     * Writes motionConfig into every control, or falls back to clearConfigViews when there is
     * none. The current channel label is set first so it is shown even without a config.
     */
    private void refreshViews() {
        channelChooseText.setText(joinChannelNames(new int[] {currentChannel}, channelNames));
        if (motionConfig == null) {
            clearConfigViews();
            return;
        }

        if (motionConfig.bEnable) {
            blindEnableBtn.setSelected(true);
        } else {
            blindEnableBtn.setSelected(false);
        }

        String common_second = getString(com.mm.logic.R.string.remote_second);
        CFG_ALARM_MSG_HANDLE eventHandler = motionConfig.stuEventHandler;
        recordEnableBtn.setSelected(eventHandler.bRecordEnable);
        recordChannelText.setText(joinChannelNames(StringUtility
                .getUseFulChns(eventHandler.dwRecordMask), channelNames));
        recordTimeText.setText(String.valueOf(eventHandler.nRecordLatch) + common_second);

        // With no alarm-output channels, the enable, time and channel rows are hidden instead of
        // filled.
        if (alarmOutChannelNames.length == 0) {
            alarmOutEnableLayout.setVisibility(View.GONE);
            alarmOutTimeLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
        } else {
            alarmOutEnableBtn.setSelected(eventHandler.bAlarmOutEn);
            alarmOutChannelText.setText(joinChannelNames(StringUtility
                    .getUseFulChns(eventHandler.dwAlarmOutMask), alarmOutChannelNames));
            alarmOutTimeText.setText(String.valueOf(eventHandler.nAlarmOutLatch) + common_second);
        }
        
        updateSnapshotChannelText(StringUtility.getUseFulChns(eventHandler.dwSnapshot));
        snapshotEnableBtn.setSelected(eventHandler.bSnapshotEn);
        
        // A device with a single channel offers nothing to choose, so all four channel rows are
        // hidden; nothing in this class makes them visible again.
        if (channelNames.length == 1) {
            channelChooseLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
            snapshotChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns channel indices into a label separated by the common_title_comma string. Indices at or
     * beyond the names array are dropped first, so separators only fall between names that exist;
     * for example, {0, 2, 5} with three names gives names 0 and 2 with one separator.
     */
    private String joinChannelNames(int[] chns, String[] channelNames) {
        List<Integer> validChns = new ArrayList<Integer>();
        for (int i = 0; i < chns.length; ++i) {
            if (chns[i] < channelNames.length) {
                validChns.add(chns[i]);
            }
        }

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < validChns.size(); i++) {
            int index = validChns.get(i);
            if (i == validChns.size() - 1) {
                result.append(channelNames[index]);
            } else {
                result.append(channelNames[index] + getString(com.mm.logic.R.string.common_title_comma));
            }
        }
        return result.toString();
    }

    /**
     * Reverses the format built in openDetectTimeSettings, "mask HH:MM:SS-HH:MM:SS". For "1
     * 08:00:00-17:30:00", the space split gives mask 1, the dash split gives the two times, and
     * the colon splits give 8, 0, 0 and 17, 30, 0. Any other shape throws from the array indexing
     * or the number parsing.
     */
    private CFG_TIME_SECTION parseTimeSection(String sectionString) {
        CFG_TIME_SECTION timeSection = new CFG_TIME_SECTION();
        String[] items = sectionString.split(" ");
        timeSection.dwRecordMask = Integer.valueOf(items[0]);

        String[] time = items[1].split("-");
        String[] startTime = time[0].split(":");
        String[] endTime = time[1].split(":");

        timeSection.nBeginHour = Integer.parseInt(startTime[0]);
        timeSection.nBeginMin = Integer.parseInt(startTime[1]);
        timeSection.nBeginSec = Integer.parseInt(startTime[2]);
        timeSection.nEndHour = Integer.parseInt(endTime[0]);
        timeSection.nEndMin = Integer.parseInt(endTime[1]);
        timeSection.nEndSec = Integer.parseInt(endTime[2]);
        return timeSection;
    }

    /**
     * Opens ChannelChooseActivity with the names and preselected indices; onActivityResult reads
     * the chosen indices back from the "usefulChannel" extra.
     */
    private void openChannelChooser(int num, String[] channelNames, int[] usedChannels,
            int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", num);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", usedChannels);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Sends the current delay and its allowed range to DelaySettingActivity; onActivityResult
     * reads the new value from "delay" under the same request code.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String configTitle) {
        if (motionConfig == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * The new value is the inverse of the switch's current selected state and is passed with
     * motionConfig to BlindDetectManager; the record, alarm-output and snapshot toggles follow the
     * same pattern.
     */
    private void toggleBlindEnable() {
        if (motionConfig == null) {
            return;
        }

        boolean check = !blindEnableBtn.isSelected();
        blindEnableBtn.setSelected(check);
        BlindDetectManager.getInstance().setEnable(motionConfig, check);
    }

    /**
     * Only shows or hides the extra settings panel and does not touch the config, but the panel
     * stays shut while there is no config.
     */
    private void toggleMoreConfig() {
        if (motionConfig == null) {
            return;
        }

        if (moreConfigBtn.isSelected()) {
            moreConfigBtn.setSelected(false);
            moreConfigLayout.setVisibility(View.GONE);
        } else {
            moreConfigBtn.setSelected(true);
            moreConfigLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openDetectTimeSettings() {
        if (motionConfig == null) {
            return;
        }

        // Flattens the 7×6 schedule row by row into 42 strings; for example, mask 1 from 8:00 to
        // 17:30 becomes "1 08:00:00-17:30:00". Locale.US keeps the digits ASCII so
        // parseTimeSection can read them back.
        ArrayList<String> timeData = new ArrayList<String>();
        CFG_TIME_SECTION[][] timeSection = motionConfig.stuTimeSection;
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 6; j++) {
                timeData.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        timeSection[i][j].dwRecordMask, timeSection[i][j].nBeginHour,
                        timeSection[i][j].nBeginMin, timeSection[i][j].nBeginSec,
                        timeSection[i][j].nEndHour, timeSection[i][j].nEndMin,
                        timeSection[i][j].nEndSec));
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeData);
        goToActivityForResult(intent, 103);
    }

    private void toggleRecord() {
        if (motionConfig == null) {
            return;
        }

        boolean selected = !recordEnableBtn.isSelected();
        recordEnableBtn.setSelected(selected);
        BlindDetectManager.getInstance().setRecordEnable(motionConfig, selected);
    }

    private void toggleAlarmOut() {
        if (motionConfig == null) {
            return;
        }

        boolean selected = !alarmOutEnableBtn.isSelected();
        alarmOutEnableBtn.setSelected(selected);
        BlindDetectManager.getInstance().setAlarmOutEnable(motionConfig, selected);
    }
    
    private void toggleSnapshot() {
        if (motionConfig == null) {
            return;
        }
        
        boolean selected = !snapshotEnableBtn.isSelected();
        snapshotEnableBtn.setSelected(selected);
        BlindDetectManager.getInstance().setSnapshotEnable(motionConfig, selected);
    }

    /**
     * Does nothing without a config or while a save is pending; onResult(int) later hides the
     * dialog and clears isSaving.
     */
    private void saveConfig() {
        if (motionConfig == null) {
            return;
        }

        if (isSaving) {
            return;
        }
        isSaving = true;
        showProgressDialog(com.mm.logic.R.string.common_msg_save_cfg, false);
        BlindDetectManager.getInstance().setBlindDetect(device, currentChannel, motionConfig, this);

    }
    
    /**
     * Only request code 112 is filled in, preselecting the channels in dwSnapshot with the video
     * channel names; any other code would put null for both extras.
     */
    private void openSnapshotChannelChooser(int requestCode) {
        if (motionConfig == null) {
            return;
        }
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE stuEventHandler = motionConfig.stuEventHandler;
        int[] useFulChn = null;
        String[] channelNames = null;
        switch (requestCode) {
        case 112:
            useFulChn = StringUtility.getUseFulChns(stuEventHandler.dwSnapshot);
            channelNames = this.channelNames;
            break;
        default:
            useFulChn = null;
            break;
        }
        intent.putExtra("usefulChannel", useFulChn);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }
    
    /**
     * Builds the snapshot label with a space after each name rather than the separator used by
     * joinChannelNames, skipping indices past the end of the name array.
     */
    private void updateSnapshotChannelText(int[] usefulChannel) {
        StringBuffer selectedChannels = new StringBuffer();
        for (int i = 0; i < usefulChannel.length; i++) {
            int channel = usefulChannel[i];
            if (channel < channelNames.length) {
                selectedChannels.append(channelNames[channel] + " ");
            }
        }
        snapshotChannelText.setText(selectedChannels.toString());
    }

    @Override
    public void onResult(int code) {
        if (code == 0) {
            showToast(com.mm.logic.R.string.common_msg_save_cfg_success,
                    20000);
        } else if (code == -2147483623) {
            showToast(getString(com.mm.logic.R.string.common_msg_no_permission)
                    + ","
                    + ErrorHelper.getErrorMessage(20004,
                            this), Toast.LENGTH_SHORT);
        } else {
            showToast(ErrorHelper.getErrorMessage(20004,
                    this), Toast.LENGTH_SHORT);
        }
        hindProgressDialog();
        isSaving = false;
    }

}
