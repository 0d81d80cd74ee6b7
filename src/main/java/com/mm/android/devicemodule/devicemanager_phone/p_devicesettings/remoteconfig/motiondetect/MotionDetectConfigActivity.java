/*
 * Shows and edits the motion-detection configuration of one device channel, held in a single
 * CFG_MOTION_INFO object. onCreate first reads the device, channel names, alarm-output count and
 * initial config from the launching Intent, then binds the views, then fills them from that
 * config. Each toggle or child screen changes the same in-memory motionInfo through
 * MotionDetectManager: toggles write at once, while child screens report back through
 * onActivityResult keyed by request code. Nothing reaches the device until save calls
 * setMotionDetect, whose outcome arrives in onResult. Picking another channel reloads the config
 * through getMotionDetect and onMotionDetectResult. While motionInfo is null, every editing action
 * returns without effect.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect;

import android.app.Activity;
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
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateMotionInfoEvent;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.phone.devicemanager.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.motiondetect.SetMotionDetectTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * Implements both task listeners itself: onMotionDetectResult receives a loaded configuration and
 * onResult receives the outcome of a save.
 */
public class MotionDetectConfigActivity extends BaseMvpActivity implements View.OnClickListener,
        GetMotionDetectTask.OnGetMotionDetectResultListener, SetMotionDetectTask.OnSetMotionDetectResultListener {

    /**
     * Indexed by channel number. joinChannelNames and showSnapChannels look names up by index and
     * skip any number at or beyond this length.
     */
    private String[] channelNames;// 视频通道名称
    /**
     * Generated labels rather than stored names, rebuilt whenever a configuration is loaded, so
     * the length always equals alarmOutCount.
     */
    private String[] alarmOutChannelNames;// 报警输出通道名称
    /**
     * The one config object that every edit mutates in place and that save sends to the device. It
     * is null after a failed load, and that null is what all editing handlers check.
     */
    private CFG_MOTION_INFO motionInfo;// 移动侦测配置信息
    /**
     * Stays -1 when the Intent carries no "channelNum". Any other value hides the channel chooser
     * in refreshViews.
     */
    private int initialChannel;
    private int deviceId;
    private Device device;
    /**
     * Only compared against 20, which lowers the dejitter upper bound from 600 to 100.
     */
    private int dvrType;
    private int alarmOutCount;
    /**
     * Starts as the loaded config's nChannelID and is changed by the channel chooser. It decides
     * which channel is loaded and saved, and it indexes the device's channel list when the detect
     * area screen opens.
     */
    private int channelIndex;// 当前选中的通道号
    /**
     * The Intent value always overwrites this default, and that value falls back to false when the
     * extra is absent.
     */
    private boolean flashLightAvailable = true;// 是否有报警灯
    private RelativeLayout channelChooseLayout;// 通道选择布局
    private TextView channelChooseText;// 选择通道
    private RelativeLayout motionEnableLayout;// 移动侦测使能开关布局
    private ImageView enableBtn;// 移动侦测使能开关
    private ImageView moreConfigBtn;// 更多配置展开按钮
    private RelativeLayout moreConfigBtnLayout;// 更多配置展开按钮布局
    private LinearLayout moreConfigLayout;// 更多配置布局
    private RelativeLayout detectTimeLayout;// 移动侦测时间段布局
    private RelativeLayout dejitterLayout;// 移动侦测防抖布局
    private TextView dejitterTimeText;// 防抖设置显示时间
    private RelativeLayout levelLayout;// 移动侦测灵敏度布局
    private TextView levelText;// 灵敏度
    private RelativeLayout regionLayout;// 移动侦测区域布局
    private RelativeLayout flashLightEnableLayout;// 报警灯使能开关布局
    private ImageView flashLightEnableBtn;// 报警灯表示图片
    private RelativeLayout flashLightTimeLayout;// 报警提示灯时间
    private TextView flashLightDelayText;// 报警灯延时
    private ImageView recordEnableBtn;// 录像使能开关图标
    private RelativeLayout recordChannelLayout;// 录像通道布局
    private TextView recordChannelText;// 录像通道
    private RelativeLayout recordTimeLayout;// 录像时间延时
    private TextView recordTimeText;// 录像延时时间
    private RelativeLayout alarmOutEnableLayout;// 报警输出使能开关布局
    private ImageView alarmOutEnableBtn;// 报警输出使能开关按钮
    private RelativeLayout alarmOutChannelLayout;// 报警输出通道布局
    private TextView alarmOutChannelText;// 报警输出通道
    private RelativeLayout alarmOutTimeLayout;// 报警输出时间延时布局
    private TextView alarmOutTimeText;// 报警输出时间延时
    private ImageView snapEnableBtn;
    private View snapChannelLayout;
    private TextView snapChannelText;
    /**
     * Set by saveConfig and cleared by onResult, so at most one save request is outstanding.
     */
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderManager.getDMSSMainProvider().init();
        setContentView(R.layout.device_module_motiondetect_config);
        // Must run before refreshViews, which reads motionInfo, channelNames and
        // alarmOutChannelNames.
        readIntentArgs();
        bindViews();
        // Runs after bindViews because it writes into the view fields that bindViews assigns.
        refreshViews();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Rebuilds the 7-day by 6-slot schedule from a flat list, where entry i*6+j is day i, slot j,
     * so the list needs at least 42 items. Entries use the format read by parseSectionSimple. When
     * the list is null the grid passed on holds only nulls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateMotionInfoEvent event) {
        ArrayList<String> list = event.getMotionInfoList();
        CFG_TIME_SECTION arr[][] = new CFG_TIME_SECTION[7][6];
        if (list != null) {
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 6; j++) {
                    String data = list.get(i * 6 + j);
                    CFG_TIME_SECTION section = parseSectionSimple(data);
                    arr[i][j] = section;
                }
            }
        }
        MotionDetectManager.getInstance().setTimeSection(motionInfo, arr);
    }

    @Override
    protected void initData() {

    }

    /**
     * 解析布防时间
     *
     * @param data
     * @return
     */
    private CFG_TIME_SECTION parseSectionSimple(String data) {
        // Reads "mask start sep end", where parts[2] is never read. For example, "1 08:30 - 17:45"
        // gives mask 1, begin 08:30:00 and end 17:45:00. Seconds are always 0, and input that does
        // not split this way throws a parse or index exception.
        CFG_TIME_SECTION stSection = new CFG_TIME_SECTION();
        String[] parts = data.split(" ");
        stSection.dwRecordMask = Integer.valueOf(parts[0]);
        String[] startTimes = parts[1].split(":");
        String[] endTimes = parts[3].split(":");
        stSection.nBeginHour = Integer.parseInt(startTimes[0]);
        stSection.nBeginMin = Integer.parseInt(startTimes[1]);
        stSection.nBeginSec = 0;
        stSection.nEndHour = Integer.parseInt(endTimes[0]);
        stSection.nEndMin = Integer.parseInt(endTimes[1]);
        stSection.nEndSec = 0;
        return stSection;
    }

    /**
     * 解析布防时间
     *
     * @param data
     * @return
     */
    private CFG_TIME_SECTION parseSectionRange(String data) {
        // Reads "mask HH:MM:SS-HH:MM:SS" with seconds kept. For example, "1 08:00:00-12:30:15"
        // gives begin 08:00:00 and end 12:30:15. Missing fields throw.
        CFG_TIME_SECTION stSection = new CFG_TIME_SECTION();
        String[] parts = data.split(" ");
        stSection.dwRecordMask = Integer.valueOf(parts[0]);
        String size = parts[1];
        String[] times = size.split("-");
        String[] startTimes = times[0].split(":");
        String[] endTimes = times[1].split(":");
        stSection.nBeginHour = Integer.parseInt(startTimes[0]);
        stSection.nBeginMin = Integer.parseInt(startTimes[1]);
        stSection.nBeginSec = Integer.parseInt(startTimes[2]);
        stSection.nEndHour = Integer.parseInt(endTimes[0]);
        stSection.nEndMin = Integer.parseInt(endTimes[1]);
        stSection.nEndSec = Integer.parseInt(endTimes[2]);
        return stSection;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch reads extras, so a result without data is ignored whatever the result code.
        if (data == null) {
            return;
        }
        // Changing channel only relabels and starts a reload. onMotionDetectResult then replaces
        // motionInfo, so unsaved edits made on the previous channel are discarded.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            showProgressDialog(R.string.common_msg_get_cfg, false);
            channelIndex = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[channelIndex]);
            MotionDetectManager.getInstance().getMotionDetect(device, channelIndex, this);
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {// 布防时间
            ArrayList<String> list = data.getStringArrayListExtra("time");
            // Same 7x6 layout and i*6+j indexing as onMessageEvent, but each entry uses the range
            // format with seconds parsed by parseSectionRange.
            CFG_TIME_SECTION section[][] = new CFG_TIME_SECTION[7][6];
            if (list != null) {
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 6; j++) {
                        String timeSection = list.get(i * 6 + j);
                        CFG_TIME_SECTION stuTimeSection = parseSectionRange(timeSection);
                        section[i][j] = stuTimeSection;
                    }
                }
            }
            MotionDetectManager.getInstance().setTimeSection(motionInfo, section);
        } else if (requestCode == 104 && resultCode == Activity.RESULT_OK) {// 移动侦测区域
            CFG_MOTION_INFO configInfo = (CFG_MOTION_INFO) data.getSerializableExtra("motionDetect");
            // The returned grid comes from the first stuRegion entry when the config uses regions,
            // otherwise from the flat byRegion. This is the same split that refreshViews uses for
            // sensitivity.
            if (motionInfo.abDetectRegion) {
                MotionDetectManager.getInstance().setDetectRegion(motionInfo, configInfo.stuRegion[0].byRegion);
            } else {
                MotionDetectManager.getInstance().setDetectRegion(motionInfo, configInfo.byRegion);
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {// 录像通道
            int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
            // Marks the record mask as present before writing the chosen channels. The label is
            // then rebuilt from the same array against the video channel names.
            motionInfo.stuEventHandler.abRecordMask = true;
            MotionDetectManager.getInstance().setRecordMask(motionInfo, usefulChannel);
            recordChannelText.setText(joinChannelNames(usefulChannel, channelNames));
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {// 报警输出通道
            int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
            // Alarm-output choices are labelled from alarmOutChannelNames, not video channel
            // names.
            MotionDetectManager.getInstance().setAlarmOutMask(motionInfo, usefulChannel);
            alarmOutChannelText.setText(joinChannelNames(usefulChannel, alarmOutChannelNames));
        } else if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
                int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
                // The current dwSnapshot is passed with the chosen channels to build the new mask.
                // abSnapshot is only raised here when at least one channel was chosen and is never
                // lowered.
                stuEventHandler.dwSnapshot = StringUtility.intArrayToMask(usefulChannel, stuEventHandler.dwSnapshot);
                if (usefulChannel.length > 0) {
                    stuEventHandler.abSnapshot = true;
                }
                showSnapChannels(usefulChannel);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            int delay = 0;
            String second = getString(R.string.remote_second);
            if (null != data) {
                delay = data.getIntExtra("delay", 0);
            }
            switch (requestCode) {
                case 105:
                    dejitterTimeText.setText(delay + second);
                    MotionDetectManager.getInstance().setEventLatch(motionInfo, delay);
                    break;
                case 106:
                    levelText.setText(String.valueOf(delay));
                    MotionDetectManager.getInstance().setSenseLevel(motionInfo, delay);
                    break;
                case 107:
                    flashLightDelayText.setText(delay + second);
                    MotionDetectManager.getInstance().setFlashLatch(motionInfo, delay);
                    break;
                case 108:
                    recordTimeText.setText(delay + second);
                    MotionDetectManager.getInstance().setRecordLatch(motionInfo, delay);
                    break;
                case 109:
                    alarmOutTimeText.setText(delay + second);
                    MotionDetectManager.getInstance().setAlarmOutLatch(motionInfo, delay);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and finishes the page without saving, so unsaved edits are dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 读取Intent传入变量
     */
    private void readIntentArgs() {
        // -1 marks a missing channel or device id. A missing device id leaves device as whatever
        // getDeviceByID returns for -1.
        initialChannel = getIntent().getIntExtra("channelNum", -1);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        List<String> normalChannelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = normalChannelNames.toArray(new String[0]);
        alarmOutCount = getIntent().getIntExtra("alarmout_channel", 0);
        alarmOutChannelNames = new String[alarmOutCount];
        // Reads the config straight away, so the Intent must carry a non-null "motionDetect".
        channelIndex = motionInfo.nChannelID;
        // With alarmOutCount 3 this builds the channel-number label followed by " 01", " 02" and "
        // 03". onMotionDetectResult builds labels the same way.
        for (int j = 0; j < alarmOutCount; j++) {
            String offset = getString(R.string.remote_chn_num) + " " + String.format("%02d", j + 1);
            alarmOutChannelNames[j] = offset;
        }
        flashLightAvailable = getIntent().getBooleanExtra("flashLightInfo", false);
    }

    private void closePage() {
        finish();
    }

    /**
     * 获取绑定控件对象
     */
    private void bindViews() {
        // The title bar back image and the save text both route to onClick.
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.remote_type_video_detect_motion);
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setOnClickListener(this);

        TextView titleBarRight = (TextView) findViewById(R.id.title_right_text);
        titleBarRight.setVisibility(View.VISIBLE);
        titleBarRight.setText(R.string.common_save);
        titleBarRight.setOnClickListener(this);

        moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);
        channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(R.id.channel_choose_text);
        motionEnableLayout = (RelativeLayout) findViewById(R.id.motion_enable_layout);
        enableBtn = (ImageView) findViewById(R.id.enable_btn);
        moreConfigBtn = (ImageView) findViewById(R.id.more_config_btn);
        moreConfigBtnLayout = (RelativeLayout) findViewById(R.id.more_config_btn_layout);
        detectTimeLayout = (RelativeLayout) findViewById(R.id.detect_time_layout);
        dejitterLayout = (RelativeLayout) findViewById(R.id.dejitter_layout);
        dejitterTimeText = (TextView) findViewById(R.id.dejitter_time);
        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        levelText = (TextView) findViewById(R.id.level_text);
        regionLayout = (RelativeLayout) findViewById(R.id.region_layout);
        flashLightEnableLayout = (RelativeLayout) findViewById(R.id.flashlight_enable_layout);
        flashLightEnableBtn = (ImageView) findViewById(R.id.flashlight_enable_btn);
        flashLightTimeLayout = (RelativeLayout) findViewById(R.id.flashlight_time_layout);
        flashLightDelayText = (TextView) findViewById(R.id.flashlight_delay_time);
        RelativeLayout recordEnableLayout = (RelativeLayout) findViewById(R.id.record_enable_layout);
        recordEnableBtn = (ImageView) findViewById(R.id.record_enable_btn);
        recordChannelLayout = (RelativeLayout) findViewById(R.id.record_channel_layout);
        recordChannelText = (TextView) findViewById(R.id.record_channel_text);
        recordTimeLayout = (RelativeLayout) findViewById(R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(R.id.record_time_text);
        alarmOutEnableLayout = (RelativeLayout) findViewById(R.id.alarmout_enable_layout);
        alarmOutEnableBtn = (ImageView) findViewById(R.id.alarmout_enable_btn);
        alarmOutChannelLayout = (RelativeLayout) findViewById(R.id.alarmout_channel_layout);
        alarmOutChannelText = (TextView) findViewById(R.id.alarmout_channel_text);
        alarmOutTimeLayout = (RelativeLayout) findViewById(R.id.alarmout_time_layout);
        alarmOutTimeText = (TextView) findViewById(R.id.alarmout_time_text);
        View snapLayout = findViewById(R.id.snapt_layout);
        snapEnableBtn = (ImageView) findViewById(R.id.snapt_enable);
        snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        // The snapshot channel row has its own listener that opens the chooser with request code
        // 112. The snapshot toggle row goes through onClick.
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSnapChannelChooser(112);
            }
        });
        // All these rows dispatch through onClick by view id.
        channelChooseLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        moreConfigBtnLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        dejitterLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        flashLightEnableLayout.setOnClickListener(this);
        flashLightTimeLayout.setOnClickListener(this);
        recordEnableLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        alarmOutEnableLayout.setOnClickListener(this);
        alarmOutChannelLayout.setOnClickListener(this);
        alarmOutTimeLayout.setOnClickListener(this);
        snapLayout.setOnClickListener(this);
    }

    /**
     * 清空界面显示
     */
    private void clearViews() {
        // Nulling motionInfo disables every edit handler through its null guard. The main enable,
        // flash-light and channel rows are left as they were.
        motionInfo = null;
        dejitterTimeText.setText("");
        levelText.setText("");
        recordEnableBtn.setSelected(false);
        recordChannelText.setText("");
        recordTimeText.setText("");
        alarmOutEnableBtn.setSelected(false);
        alarmOutChannelText.setText("");
        alarmOutTimeText.setText("");
        snapEnableBtn.setSelected(false);
    }

    private void refreshViews() {
        // The channel label is set before the null check, so it stays current even when no config
        // loaded.
        channelChooseText.setText(joinChannelNames(new int[]{channelIndex}, channelNames));
        if (motionInfo == null) {
            clearViews();
            return;
        }

        if (motionInfo.bEnable) {
            enableBtn.setSelected(true);
        } else {
            enableBtn.setSelected(false);
        }
        String second = getString(R.string.remote_second);
        CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
        dejitterTimeText.setText(String.valueOf(stuEventHandler.nEventLatch) + second);
        // Region-based configs keep sensitivity in the first stuRegion entry. Other configs keep
        // it in nSenseLevel.
        if (motionInfo.abDetectRegion) {
            levelText.setText(String.valueOf(motionInfo.stuRegion[0].nSenseLevel));
        } else {
            levelText.setText(String.valueOf(motionInfo.nSenseLevel));
        }

        // Without a flash light both of its rows are hidden and their values are never shown.
        if (flashLightAvailable) {
            flashLightEnableBtn.setSelected(stuEventHandler.bFlashEnable);
            flashLightDelayText.setText(String.valueOf(stuEventHandler.nFlashLatch) + second);
        } else {
            flashLightEnableLayout.setVisibility(View.GONE);
            flashLightTimeLayout.setVisibility(View.GONE);
        }

        recordEnableBtn.setSelected(stuEventHandler.bRecordEnable);
        // The array from getUseFulChns is used as channel indices into channelNames.
        int[] arrayRecord = StringUtility.getUseFulChns(stuEventHandler.dwRecordMask);
        recordChannelText.setText(joinChannelNames(arrayRecord, channelNames));
        recordTimeText.setText(String.valueOf(stuEventHandler.nRecordLatch) + second);

        // With no alarm outputs all three alarm-output rows are hidden.
        if (alarmOutChannelNames.length == 0) {
            alarmOutEnableLayout.setVisibility(View.GONE);
            alarmOutTimeLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
        } else {
            alarmOutEnableBtn.setSelected(stuEventHandler.bAlarmOutEn);
            int[] arrayAlarmOut = StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask);
            alarmOutChannelText.setText(joinChannelNames(arrayAlarmOut, alarmOutChannelNames));
            alarmOutTimeText.setText(String.valueOf(stuEventHandler.nAlarmOutLatch) + second);
        }

        showSnapChannels(StringUtility.getUseFulChns(stuEventHandler.dwSnapshot));
        snapEnableBtn.setSelected(stuEventHandler.bSnapshotEn);
        // A page opened for a fixed channel cannot switch channel.
        if (initialChannel != -1) {
            channelChooseLayout.setVisibility(View.GONE);
        }
        // A single-channel device hides every channel chooser, because there is nothing to choose.
        if (channelNames.length == 1) {
            channelChooseLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 使用指定名称，把数组中的通道号拼接成a,b,c字符串
     *
     * @param keysourcename 通道号数组
     * @param values        通道名称数组
     * @return
     */
    private String joinChannelNames(int keysourcename[], String[] values) {
        // Indices at or beyond values.length are dropped first, so only valid names are joined.
        // For example, [0, 2, 5] with names A, B, C gives "A" and "C" joined by the comma
        // resource, with no separator after the last. An empty array gives "".
        List<Integer> channels = new ArrayList<Integer>();
        for (int i = 0; i < keysourcename.length; i++) {
            if (keysourcename[i] < values.length) {
                channels.add(keysourcename[i]);
            }
        }
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < channels.size(); i++) {
            int mm = channels.get(i);
            if (i == (channels.size() - 1)) {
                sBuffer.append(values[mm]);
            } else {
                sBuffer.append(values[mm] + getString(R.string.common_title_comma));
            }
        }
        return sBuffer.toString();
    }

    /**
     * 打开通道选择页面
     *
     * @param type         通道选择类型，-1:多通道选择
     * @param channelNames 通道名称数组
     * @param usefulChnls  可用通道数组
     * @param requestCode  请求码
     */
    private void openChannelChooser(int type, String[] channelNames, int[] usefulChnls, int requestCode) {
        // The chosen channels return in onActivityResult under requestCode. The single channel
        // picker returns "channelNum" and the multi pickers return "usefulChannel".
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", usefulChnls);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * 打开延时设置页面
     *
     * @param requestCode 页面获取返回值
     * @param delay       当前设置延时
     * @param min         允许设置的延时最小值
     * @param max         允许设置的延时最大值
     * @param configTitle 要设置的配置项名称
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String configTitle) {
        // Also used for sensitivity, because DelaySettingActivity is a generic bounded-number
        // editor that returns its value as "delay".
        if (motionInfo == null) {// 设备返回空的移动侦测配置时不允许再操作更多配置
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

    private void toggleMotionEnable() {
        if (motionInfo == null) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        // The flipped button state is the new value, so the view and the config stay in step only
        // while both are changed together.
        boolean selected = !enableBtn.isSelected();
        enableBtn.setSelected(selected);
        MotionDetectManager.getInstance().setEnable(motionInfo, selected);
    }

    private void toggleMoreConfig() {
        if (motionInfo == null) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        // Only shows or hides the extra rows. The config is not touched.
        boolean selected = !moreConfigBtn.isSelected();
        if (selected) {
            moreConfigBtn.setSelected(true);
            moreConfigLayout.setVisibility(View.VISIBLE);
        } else {
            moreConfigBtn.setSelected(false);
            moreConfigLayout.setVisibility(View.GONE);
        }
    }

    private void openWeekTimeList() {
        if (null == device || null == motionInfo) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        // Started without a result code. The schedule is passed as a map built from the current
        // config.
        Bundle extras = new Bundle();
        extras.putString("type", "type_motion_info");
        extras.putSerializable("time", buildWeekTimeMap(motionInfo));
        extras.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, extras);
    }

    /**
     * Keys 0 to 6, each with 6 beans built from stuTimeSection[i][j]. The grid must have at least
     * that size and non-null entries. Seconds are dropped from the displayed text, while the mask
     * travels separately in the bean.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_MOTION_INFO info) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> map = new HashMap<>();
        CFG_TIME_SECTION[][] arr = info.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> beanlist = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                String time = String.format(Locale.US, "%02d:%02d - %02d:%02d", arr[i][j].nBeginHour,
                        arr[i][j].nBeginMin, arr[i][j].nEndHour, arr[i][j].nEndMin);
                time = normalizeTimeRange(time);
                beanlist.add(new DetectWeekTimeBean(arr[i][j].dwRecordMask, time));
            }
            map.put(Integer.valueOf(i), beanlist);
        }
        return map;
    }

    @Nullable
    private String normalizeTimeRange(String time) {
        // Only an end of "24:00" is rewritten. For example, "00:00 - 24:00" becomes "00:00 -
        // 23:59", a start of 24:00 is left unchanged, and a null or empty value is returned as
        // given.
        if (StringUtils.notNullNorEmpty(time) && time.contains("24:00")) {
            String[] split = time.split(" - ");
            if (split[1].equals("24:00")) {
                time = split[0] + " - " + "23:59";
            }
        }
        return time;
    }

    private void openDetectArea() {
        if (null == motionInfo) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        // A grid-based config needs non-zero rows and columns to draw the area, so a zero in
        // either stops here with a toast.
        if (!motionInfo.abDetectRegion) {
            if (motionInfo.nMotionRow == 0 || motionInfo.nMotionCol == 0) {// 异常处理
                showToastInfo(R.string.common_msg_return_data_error, Toast.LENGTH_SHORT);
                return;
            }
        }
        // Assumes the device's channel list is ordered by channel number. The edited area returns
        // under request code 104.
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channels.get(channelIndex).getId())
                .withSerializable("motionDetect", motionInfo).navigation(MotionDetectConfigActivity.this, 104);
    }

    private void toggleFlashLight() {
        if (motionInfo == null) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        // Same flip-then-write pattern as toggleMotionEnable, applied to the flash-light flag.
        boolean selected = !flashLightEnableBtn.isSelected();
        flashLightEnableBtn.setSelected(selected);
        MotionDetectManager.getInstance().setFlashEnable(motionInfo, selected);
    }

    private void toggleRecord() {
        if (motionInfo == null) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        // Flips the record-enable flag. The recording channels and latch are edited separately.
        boolean selected = !recordEnableBtn.isSelected();
        recordEnableBtn.setSelected(selected);
        MotionDetectManager.getInstance().setRecordEnable(motionInfo, selected);
    }

    private void toggleAlarmOut() {
        if (motionInfo == null) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        // Flips the alarm-output flag. Its rows may be hidden when the device has no outputs.
        boolean selected = !alarmOutEnableBtn.isSelected();
        alarmOutEnableBtn.setSelected(selected);
        MotionDetectManager.getInstance().setAlarmOutEnable(motionInfo, selected);
    }

    private void toggleSnapshot() {
        if (motionInfo == null) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        // Flips the snapshot flag. The snapshot channel mask is left unchanged.
        boolean selected = !snapEnableBtn.isSelected();
        snapEnableBtn.setSelected(selected);
        MotionDetectManager.getInstance().setSnapshotEnable(motionInfo, selected);
    }

    private void saveConfig() {
        if (motionInfo == null) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        // Stops a second save request while one is in flight. The flag is cleared only in
        // onResult.
        if (saving) {
            return;
        }
        saving = true;
        showProgressDialog(R.string.common_msg_save_cfg, false);
        // Sends the whole in-memory config, with every edit made since it loaded, for the current
        // channel. The outcome arrives in onResult.
        MotionDetectManager.getInstance().setMotionDetect(device, channelIndex, motionInfo, this);
    }

    @Override
    public void onClick(View view) {
        // Routes every row that registered this activity as its listener, matched by view id.
        int id = view.getId();
        if (id == R.id.title_left_image) {
            closePage();
        } else if (id == R.id.title_right_image || id == R.id.title_right_text) {
            saveConfig();
        } else if (id == R.id.channel_choose_layout) {
            // Opens the chooser with the current channel preselected. The pick returns in
            // onActivityResult under code 100.
            openChannelChooser(100, channelNames, new int[]{channelIndex}, 100);
        } else if (id == R.id.motion_enable_layout) {
            toggleMotionEnable();
        } else if (id == R.id.more_config_btn_layout) {
            toggleMoreConfig();
        } else if (id == R.id.detect_time_layout) {
            openWeekTimeList();
        } else if (id == R.id.dejitter_layout) {
            if (null == motionInfo) {// 设备返回空的移动侦测配置时不允许再操作更多配置
                return;
            }
            // The dejitter range is 0 to 600, or 0 to 100 when dvrType is 20.
            int nEventLatch = motionInfo.stuEventHandler.nEventLatch;
            int min = 0;
            int max = 600;
            if (20 == dvrType) {
                max = 100;
            }
            String configTitle = getString(R.string.remote_dejitter);

            openDelaySetting(105, nEventLatch, min, max, configTitle);
        } else if (id == R.id.level_layout) {
            if (null == motionInfo) {// 设备返回空的移动侦测配置时不允许再操作更多配置
                return;
            }
            int nSenseLevel;
            int min, max;
            // The range follows the storage form. Region configs use 0 to 100 from the first
            // region, and others use 1 to 6.
            if (motionInfo.abDetectRegion) {
                nSenseLevel = motionInfo.stuRegion[0].nSenseLevel;
                min = 0;
                max = 100;
            } else {
                nSenseLevel = motionInfo.nSenseLevel;
                min = 1;
                max = 6;
            }
            String configTitle = getString(R.string.remote_sensitivity);

            openDelaySetting(106, nSenseLevel, min, max, configTitle);
        } else if (id == R.id.region_layout) {
            openDetectArea();
        } else if (id == R.id.flashlight_enable_layout) {
            toggleFlashLight();
        } else if (id == R.id.flashlight_time_layout) {
            if (null == motionInfo) {// 设备返回空的移动侦测配置时不允许再操作更多配置
                return;
            }
            // Flash latch is bounded to 10 to 300.
            int delay = motionInfo.stuEventHandler.nFlashLatch;
            int min = 10;
            int max = 300;
            String configTitle = getString(R.string.remote_delay);
            openDelaySetting(107, delay, min, max, configTitle);
        } else if (id == R.id.record_enable_layout) {
            toggleRecord();
        } else if (id == R.id.record_channel_layout) {
            if (null == motionInfo) {// 设备返回空的移动侦测配置时不允许再操作更多配置
                return;
            }
            // Type -1 opens the multi-select chooser, preloaded with the channels decoded from the
            // record mask.
            CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
            int[] arrayRecord = StringUtility.getUseFulChns(stuEventHandler.dwRecordMask);
            openChannelChooser(-1, channelNames, arrayRecord, 101);
        } else if (id == R.id.record_time_layout) {
            if (null == motionInfo) {// 设备返回空的移动侦测配置时不允许再操作更多配置
                return;
            }
            // Record latch is bounded to 10 to 300, the same as the flash latch.
            int delay = motionInfo.stuEventHandler.nRecordLatch;
            int min = 10;
            int max = 300;
            String configTitle = getString(R.string.remote_delay);
            openDelaySetting(108, delay, min, max, configTitle);
        } else if (id == R.id.alarmout_enable_layout) {
            toggleAlarmOut();
        } else if (id == R.id.alarmout_channel_layout) {
            if (null == motionInfo) {// 设备返回空的移动侦测配置时不允许再操作更多配置
                return;
            }
            // Uses the alarm-output labels, so the chosen indices refer to alarm outputs.
            CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
            int[] arrayAlarmOut = StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask);
            openChannelChooser(-1, alarmOutChannelNames, arrayAlarmOut, 102);
        } else if (id == R.id.alarmout_time_layout) {
            if (null == motionInfo) {// 设备返回空的移动侦测配置时不允许再操作更多配置
                return;
            }
            // Alarm-output latch starts at 0, unlike the flash and record latches.
            int delay = motionInfo.stuEventHandler.nAlarmOutLatch;
            int min = 0;
            int max = 300;
            String configTitle = getString(R.string.remote_delay);
            openDelaySetting(109, delay, min, max, configTitle);
        } else if (id == R.id.snapt_layout) {
            toggleSnapshot();
        }
    }

    private void openSnapChannelChooser(int requestCode) {
        if (motionInfo == null) {// 设备返回空的移动侦测配置时不允许再操作更多配置
            return;
        }
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE stuEventHandler = motionInfo.stuEventHandler;
        int[] array = null;
        String[] names = null;
        // Only 112 fills the extras, with the current snapshot channels and the video channel
        // names. Unlike openChannelChooser, no "type" extra is sent.
        switch (requestCode) {
            case 112:
                array = StringUtility.getUseFulChns(stuEventHandler.dwSnapshot);
                names = channelNames;
                break;
        }
        intent.putExtra("usefulChannel", array);// 已经选择过的通道
        intent.putExtra("channelNames", names);// 所有设备所具有的通道
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    private void showSnapChannels(int[] usefulChannels) {
        // Joins names with a trailing space rather than the comma resource, skipping indices with
        // no name. For example, [0, 1] gives "A B ".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < usefulChannels.length; i++) {
            int channels = usefulChannels[i];
            if (channels < channelNames.length) {
                buffer.append(channelNames[channels] + " ");
            }
        }
        snapChannelText.setText(buffer.toString());
    }

    @Override
    public void onMotionDetectResult(int countfromFile, LoginHandle loginHandle, int type, CFG_MOTION_INFO info) {
        // A late result for a closing page only dismisses the dialog and leaves the fields
        // untouched.
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        // The config and alarm-output count are replaced before the result code is checked. On
        // failure clearViews then nulls motionInfo again.
        this.motionInfo = info;
        this.alarmOutCount = type;
        alarmOutChannelNames = new String[alarmOutCount];
        for (int j = 0; j < alarmOutCount; j++) {
            String keyStr = getString(R.string.remote_chn_num) + " " + String.format("%02d", j + 1);
            alarmOutChannelNames[j] = keyStr;
        }
        // 0 means the load worked and the views are refilled. Any other value clears them and
        // shows the provider's message for 60004.
        if (countfromFile == 0) {
            refreshViews();
        } else {
            clearViews();
            String errorInfos = ProviderManager.getDMSSMainProvider().getErrorMessage(MotionDetectConfigActivity.this, 60004, "");
            showToastInfo(errorInfos, Toast.LENGTH_SHORT);
        }
        hideProgressDialog();
    }

    @Override
    public void onResult(int countfromFile) {
        // 0 shows success. One specific code gets the no-permission text before the provider
        // message for 60005, and any other code shows that provider message alone.
        if (countfromFile == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
        } else if (countfromFile == -2147483623) {
            String errorInfo = ProviderManager.getDMSSMainProvider().getErrorMessage(MotionDetectConfigActivity.this, 60005, "");
            errorInfo = getString(R.string.common_msg_no_permission) + "," + errorInfo;
            showToastInfo(errorInfo, Toast.LENGTH_SHORT);
        } else {
            String errorInfo = ProviderManager.getDMSSMainProvider().getErrorMessage(MotionDetectConfigActivity.this, 60005, "");
            showToastInfo(errorInfo, Toast.LENGTH_SHORT);
        }
        hideProgressDialog();
        // Cleared on every outcome, so the next save is allowed once this one has finished.
        saving = false;
    }
}
