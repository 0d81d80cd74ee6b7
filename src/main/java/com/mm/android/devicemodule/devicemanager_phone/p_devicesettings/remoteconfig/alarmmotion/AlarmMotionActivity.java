/*
 * Edits one alarm-input configuration (a CFG_ALARMIN_INFO) for a device: the starting config comes
 * in the launching intent, is copied into switches and text rows, changed through picker screens,
 * and written back through AlarmMotionModule when the user taps save. onCreate reads the extras,
 * builds the name arrays in initState and binds the views. Every redraw goes through refreshViews,
 * reached by posting message 100 to the handler. Delay and channel pickers write straight into
 * alarmInfo.stuEventHandler, while switch states live in each ImageView's "on"/"off" tag and reach
 * alarmInfo only in saveConfig.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion;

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

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateMotionAlarmEvent;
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
import com.mm.buss.cctv.alarmmotion.AlarmMotionModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

public class AlarmMotionActivity extends BaseMvpActivity implements AlarmMotionModule.AlarmMotionCallBack  {
    private View alarmChannelLayout;
    private TextView alarmChannelText;
    private ImageView startupSwitch;
    private View startupLayout;
    private ImageView detailSwitch;
    private View detailLayout;
    private TextView alarmInText;
    private View alarmInLayout;
    private TextView detectText;
    private View detectLayout;
    private View dejitterLayout;
    private TextView dejitterText;
    private View sensorLayout;
    private ImageView sensorSwitch;
    private View recordLayout;
    private ImageView recordSwitch;
    private View recordDelayLayout;
    private TextView recordDelayText;
    private View recordChannelLayout;
    private TextView recordChannelText;
    private View alarmOutLayout;
    private ImageView alarmOutSwitch;
    private View alarmOutDelayLayout;
    private TextView alarmOutDelayText;
    private View alarmOutChannelLayout;
    private TextView alarmOutChannelText;
    private View snapLayout;
    private ImageView snapSwitch;
    private View flashlightLayout;
    private ImageView flashlightSwitch;
    private View flashlightDelayLayout;
    private TextView flashlightDelayText;
    private View snapChannelLayout;
    private TextView snapChannelText;
    private View detailParentLayout;
    /**
     * Set in initState to true only when the device has more than one alarm input; when false,
     * updateRecordVisibility hides the channel rows.
     */
    private boolean alarmInEnabled = true;
    private Animation pushInAnimation;
    private Animation pushOutAnimation;
    /**
     * Starts as the channel ID from the intent's config. A value of -1 is turned into 0 before any
     * refresh, because it is used as an index into alarmInNames.
     */
    private int channelNum = 0;
    /**
     * Zero-based alarm-input index. The picker with request code 110 sets it, and refreshViews
     * shows it as index + 1.
     */
    private int alarmInChannel = 0;
    private int dvrType;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Built by buildAlarmInNames with one entry per alarm input. It stays null when initState
     * finds no device.
     */
    private String[] alarmInNames;
    /**
     * Filled lazily by buildAlarmOutNames; it stays null when there are no alarm outputs to name.
     */
    private String[] alarmOutNames;
    /**
     * Names of the device's normal channels from ChannelManager, indexed by channel number. Both
     * the record and snapshot channel rows use it.
     */
    private String[] recordChannelNames;
    private int deviceId;
    private Device device;
    private DBHelper dbHelper;
    private Broadcast broadcast;
    /**
     * Starts from the "flashLightInfo" extra and is cleared whenever the loaded config reports
     * abFlashEn as false. Nothing in this class sets it back to true.
     */
    private boolean flashLightEnabled = true;
    /**
     * Records a disconnect that arrived while the page was paused, so that onResume can show the
     * dialog later.
     */
    private boolean disconnected = false;
    /**
     * Null until the first onPause or onResume. The receiver treats any value other than Pause as
     * visible and shows the dialog at once.
     */
    private ActivityState activityState;
    /**
     * Used only as a monitor, so that the pause/resume state change and the receiver's
     * check-then-act on it cannot interleave.
     */
    private byte[] stateLock = new byte[1];
    /**
     * The config being edited. Pickers and saveConfig change its fields in place, and onGetResult
     * replaces the whole object with a freshly loaded one.
     */
    private CFG_ALARMIN_INFO alarmInfo;
    /**
     * Built with the no-argument constructor on the main thread, so messages run there after
     * onCreate returns. Message 100 carries the channel in arg1 and the alarm-input index in arg2;
     * message 101 only adjusts row visibility.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Queued messages can still arrive after finish(); dropping them avoids touching the
            // views of a closing page.
            if(AlarmMotionActivity.this.isFinishing()){
                return;
            }
            switch(msg.what){
                case 100:
                    int channelId = msg.arg1;
                    int alarmInId = msg.arg2;
                    AlarmMotionActivity.this.refreshViews(channelId, alarmInId);
                    break;
                case 101:
                    AlarmMotionActivity.this.updateRecordVisibility();
                    break;
            }
        }
    };

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Callback for loadAlarmMotion. A first argument of 0 is the success path, and the last
     * argument becomes the new alarmInfo, so edits made before a channel switch are discarded.
     */
    @Override
    public void onGetResult(int url, LoginHandle username, Integer password, Integer channelIds, CFG_ALARMIN_INFO time) {

        this.hideProgressDialog();
        if(url == 0){
            this.alarmInfo = time;
            // A reloaded config without flash support hides the flashlight rows on the next
            // refresh.
            if(!this.alarmInfo.stuEventHandler.abFlashEn){
                this.flashLightEnabled = false;
            }

            Message ms = new Message();
            // Maps -1 to 0, as selectChannel does, so that refreshViews can index alarmInNames.
            if(this.channelNum == -1){
                this.channelNum = 0;
            }

            // The refresh is posted rather than called directly, so it runs on the handler's main
            // thread whatever thread delivers this callback.
            ms.what = 100;
            ms.arg1 = this.channelNum;
            ms.arg2 = this.alarmInChannel;
            this.handler.sendMessage(ms);
        } else {
            this.showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }

    }

    /**
     * Result of setAlarmMotion from saveConfig. Zero shows the success toast with
     * AppDefine.TOAST_COMPLETE_CODE; anything else shows the failure toast.
     */
    @Override
    public void onSetResult(int result) {

        this.hideProgressDialog();
        if(result == 0){
            this.showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
        } else {
            this.showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because initState needs the device, the counts and alarmInfo that this
        // step reads.
        this.loadIntentParams();
        this.setContentView(R.layout.device_module_alarm_motion_config);
        // Runs before bindViews so that recordChannelNames is already set when bindViews decides
        // whether to hide the snapshot channel row. The refresh it posts runs only after
        // bindViews, once onCreate has returned.
        this.initState();
        this.bindViews();
        // Listens for the "disconnect" action. The receiver unregisters itself after the first one
        // it handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        this.broadcast = new AlarmMotionActivity.Broadcast();
        this.registerReceiver(this.broadcast, intentFilter);
    }


    @Override
    protected void onDestroy() {
        // exitPage has usually run releaseResources already. unregisterBroadcast nulls its field,
        // so the receiver is unregistered at most once.
        this.releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        synchronized(this.stateLock) {
            this.activityState = ActivityState.Pause;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Taken under the same lock the receiver uses, so a disconnect cannot slip between the
        // state change and the pending-flag check.
        synchronized(this.stateLock) {
            this.activityState = ActivityState.Resume;
            // The disconnected flag is never cleared here, so the dialog appears on each resume
            // until the page exits.
            if(this.disconnected){
                this.showErrorDialog(R.string.dev_state_disconnected, true);
            }

        }

        // Registered again on every resume so that load and save results from the module singleton
        // reach this instance.
        AlarmMotionModule.getInstance().setCallBack(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int delay;
        // -1 is Activity.RESULT_OK; cancelled pickers change nothing.
        if(resultCode == -1) {
            String secondStr = this.getString(R.string.remote_second);
            if (data != null) {
                // Read for every request code with a default of 0, but only the delay cases 103 to
                // 106 use it.
                delay = data.getIntExtra("delay", 0);
            } else {
                delay = 0;
            }

            // Holds a reference into alarmInfo, so each case below edits the config that
            // saveConfig later sends.
            CFG_ALARM_MSG_HANDLE stu = this.alarmInfo.stuEventHandler;
            switch (requestCode) {
                case 108:
                    if (data != null) {
                        this.channelNum = data.getIntExtra("channelNum", 0);
                        // A different channel reloads its config from the device (goOn false). The
                        // result arrives in onGetResult and replaces alarmInfo.
                        this.selectChannel(this.channelNum, this.alarmInChannel, false);
                    }
                    break;
                case 110:
                    if (data != null) {
                        this.alarmInChannel = data.getIntExtra("channelNum", 0);
                        this.alarmInText.setText(this.alarmInNames[this.alarmInChannel]);
                        // Unlike a channel change, this only relabels and redraws from the current
                        // alarmInfo; nothing is reloaded.
                        this.refreshViews(this.channelNum, this.alarmInChannel);
                    }
                    break;
                case 103:
                    // For example, a returned delay of 30 shows "30" followed by the seconds label
                    // and stores 30 in nEventLatch.
                    this.dejitterText.setText(delay + secondStr);
                    stu.nEventLatch = delay;
                    break;
                case 104:
                    this.flashlightDelayText.setText(delay + secondStr);
                    stu.nFlashLatch = delay;
                    break;
                case 105:
                    this.recordDelayText.setText(delay + secondStr);
                    stu.nRecordLatch = delay;
                    break;
                case 106:
                    this.alarmOutDelayText.setText(delay + secondStr);
                    stu.nAlarmOutLatch = delay;
                    break;
                case 109:
                    if (data != null) {
                        int[] timeStr = data.getIntArrayExtra("usefulChannel");
                        // Converts the chosen channel indices into a bit mask, passing the old
                        // mask as the second argument. The ab flag below is raised only when at
                        // least one channel was chosen.
                        stu.dwRecordMask = StringUtility.intArrayToMask(timeStr, stu.dwRecordMask);
                        if (timeStr.length > 0) {
                            stu.abRecordMask = true;
                        }
                        this.setRecordChannelNames(timeStr);
                    }
                    break;
                case 111:
                    if (data != null) {
                        int[] timeStr = data.getIntArrayExtra("usefulChannel");
                        stu.dwAlarmOutMask = StringUtility.intArrayToMask(timeStr, stu.dwAlarmOutMask);
                        if (timeStr.length > 0) {
                            stu.abAlarmOutMask = true;
                        }
                        this.setAlarmOutChannelNames(timeStr);
                    }
                    break;
                case 112:
                    if (data != null) {
                        int[] timeStr = data.getIntArrayExtra("usefulChannel");
                        stu.dwSnapshot = StringUtility.intArrayToMask(timeStr, stu.dwSnapshot);
                        if (timeStr.length > 0) {
                            stu.abSnapshot = true;
                        }
                        this.setSnapChannelNames(timeStr);
                    }
                    break;
                case 102:
                    if (data != null) {
                        ArrayList<String> timeStr2 = data.getStringArrayListExtra("time");
                        // The week schedule comes back as 42 strings in the form that
                        // parseTimeRange reads.
                        this.applyWeekTimeStrings(timeStr2);
                    }
            }
        }
    }

    private void loadIntentParams() {
        // The intent must carry "alarmMotionInfo", because its nChannelID is read right away.
        // deviceId defaults to -1, which makes initState's device lookup find nothing.
        ProviderManager.getDMSSMainProvider().prepare();

        this.dbHelper = new DBHelper();
        this.flashLightEnabled = this.getIntent().getBooleanExtra("flashLightInfo", true);
        this.deviceId = this.getIntent().getIntExtra("deviceId", -1);
        this.dvrType = this.getIntent().getIntExtra("dvrType", 0);
        this.alarmInCount = this.getIntent().getIntExtra("alarmInCount", 0);
        this.alarmOutCount = this.getIntent().getIntExtra("alarmOutCount", 0);
        this.alarmInfo = (CFG_ALARMIN_INFO)this.getIntent().getSerializableExtra("alarmMotionInfo");
        this.channelNum = this.alarmInfo.nChannelID;
        this.device = DeviceManager.instance().getDeviceByID(this.deviceId);
        this.pushInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        this.pushOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // The panel is hidden only when the slide-out animation ends, so it stays visible while it
        // animates away.
        this.pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailParentLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitPage, so resources are released before finish() in the same way as
        // the title-bar back button.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void bindViews() {
        TextView title = (TextView)this.findViewById(R.id.title_center);
        title.setText(R.string.remote_type_alarm_local);
        ImageView backBtn = (ImageView)this.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        // Each row below either flips a switch tag, which saveConfig reads later, or opens a
        // picker whose request code is matched in onActivityResult.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        TextView saveBtn = (TextView)this.findViewById(R.id.title_right_text);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText(R.string.common_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        alarmChannelText = ((TextView)this.findViewById(R.id.alarm_channel));
        alarmChannelLayout = this.findViewById(R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openChannelChooser(108);
            }
        });

        startupSwitch = (ImageView)this.findViewById(R.id.alarm_startup);
        startupLayout = this.findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleSwitch(startupSwitch);
            }
        });

        detailSwitch = (ImageView)this.findViewById(R.id.alarm_detail);
        detailLayout = this.findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleDetailPanel();
            }
        });

        detailParentLayout = this.findViewById(R.id.alarm_detail_parent);
        alarmInText = (TextView)this.findViewById(R.id.alarm_in);
        alarmInLayout = this.findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openChannelChooser(110);
            }
        });

        detectText = (TextView)this.findViewById(R.id.alarm_detect);
        detectLayout = this.findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openWeekDetectList();
            }
        });

        dejitterText = (TextView)this.findViewById(R.id.alarm_dejitter);
        dejitterLayout = this.findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When dvrType is 20 the dejitter range is 0 to 100, otherwise 0 to 600.
                int maxDelay = 20 == AlarmMotionActivity.this.dvrType ? 100 : 600;
                int delay = AlarmMotionActivity.this.alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, maxDelay, getString(R.string.remote_dejitter));
            }
        });

        sensorSwitch = (ImageView)this.findViewById(R.id.alarm_sensor);
        sensorLayout = this.findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleSwitch(sensorSwitch);
            }
        });

        flashlightSwitch = (ImageView)this.findViewById(R.id.alarm_flash_light);
        flashlightLayout = this.findViewById(R.id.alarm_flashlight_layout);

        flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleSwitch(flashlightSwitch);
            }
        });

        flashlightDelayText = (TextView)this.findViewById(R.id.alarm_flashlight_delay);
        flashlightDelayLayout = this.findViewById(R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = AlarmMotionActivity.this.alarmInfo.stuEventHandler.nFlashLatch;
                // The flash delay is limited to 10 to 300 in the picker.
                openDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        recordSwitch = (ImageView)this.findViewById(R.id.alarm_record);
        recordLayout = this.findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleSwitch(recordSwitch);
            }
        });

        recordDelayText = (TextView)this.findViewById(R.id.alarm_record_delay);
        recordDelayLayout = this.findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = AlarmMotionActivity.this.alarmInfo.stuEventHandler.nRecordLatch;
                // The record delay uses the same 10 to 300 range as the flash delay.
                openDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        recordChannelText = (TextView)this.findViewById(R.id.alarm_record_channel);
        recordChannelLayout = this.findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        alarmOutSwitch = (ImageView)this.findViewById(R.id.alarm_alarmout);
        alarmOutLayout = this.findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleSwitch(alarmOutSwitch);
            }
        });

        alarmOutDelayText = (TextView)this.findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = this.findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = AlarmMotionActivity.this.alarmInfo.stuEventHandler.nAlarmOutLatch;
                // The alarm-out delay may go down to 0, with 300 as the maximum.
                openDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
            }
        });

        alarmOutChannelText = (TextView)this.findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = this.findViewById(R.id.alarm_alarmout_channel_layout);

        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openChannelChooser(111);
            }
        });

        snapSwitch = (ImageView)this.findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView)this.findViewById(R.id.snap_channel);
        snapLayout = this.findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleSwitch(snapSwitch);
            }
        });

        snapChannelLayout = this.findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });

        // channel names are not loaded when the device could not be found
        if(this.recordChannelNames != null && this.recordChannelNames.length == 1){
            // With exactly one channel there is nothing to choose, so the snapshot channel picker
            // row is removed.
            this.snapChannelLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Copies alarmInfo into every row. It needs the name arrays from initState and the views from
     * bindViews, and channelNum must be below alarmInNames.length.
     */
    private void refreshViews(int channelNum, int alarmInChannel){
        CFG_ALARM_MSG_HANDLE stu = this.alarmInfo.stuEventHandler;
        alarmChannelText.setText(this.alarmInNames[channelNum]);
        this.setSwitchState(startupSwitch, this.alarmInfo.bEnable);
        // Builds the label from the zero-based index, so index 0 becomes " 01" after the alarm-in
        // text.
        this.alarmInText.setText(this.getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInChannel + 1));
        String secondText = this.getString(R.string.remote_second);
        this.detectText.setText("");
        this.dejitterText.setText(String.valueOf(stu.nEventLatch) + secondText);
        // An nAlarmType of 1 turns the sensor switch on; saveConfig writes back 1 or 0 from the
        // same switch.
        boolean sensorEnabled = this.alarmInfo.nAlarmType == 1;
        this.setSwitchState(sensorSwitch, sensorEnabled);

        if(flashLightEnabled){
            this.setSwitchState(flashlightSwitch, stu.bFlashEnable);
            flashlightDelayText.setText(stu.nFlashLatch + secondText);
        } else {
            // Once hidden, these rows are not made visible again by later refreshes.
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }

        this.setSwitchState(recordSwitch, stu.bRecordEnable);
        recordDelayText.setText(stu.nRecordLatch + secondText);
        // getUseFulChns turns the mask back into channel indices, which are then mapped to names.
        int[] recordChannels = StringUtility.getUseFulChns(stu.dwRecordMask);
        this.setRecordChannelNames(recordChannels);

        this.setSwitchState(alarmOutSwitch, stu.bAlarmOutEn);
        alarmOutDelayText.setText(stu.nAlarmOutLatch + secondText);
        int[] alarmOutChannels = StringUtility.getUseFulChns(stu.dwAlarmOutMask);
        this.setAlarmOutChannelNames(alarmOutChannels);

        int[] snapChannels = StringUtility.getUseFulChns(stu.dwSnapshot);
        this.setSnapChannelNames(snapChannels);
        this.setSwitchState(snapSwitch, stu.bSnapshotEn);
    }

    /**
     * Joins the names of the chosen channels, each followed by a space, and skips any index past
     * the end of the name array. For example, indices {0,2} with names A, B, C give "A C ".
     */
    private void setRecordChannelNames(int[] channels){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < channels.length; ++i){
            int c = channels[i];
            if(c < this.recordChannelNames.length){
                sb.append(this.recordChannelNames[c] + " ");
            }
        }

        this.recordChannelText.setText(sb.toString());
    }

    private void setSnapChannelNames(int[] channels){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < channels.length; ++i){
            int c = channels[i];
            // Snapshot channels are named from the same record channel list.
            if(c < this.recordChannelNames.length){
                sb.append(this.recordChannelNames[c] + " ");
            }
        }
        this.snapChannelText.setText(sb.toString());
    }


    private void setAlarmOutChannelNames(int[] channels){
        // If initState found no alarm outputs, this builds names from the passed array itself.
        // With an empty array the names stay null and the row text is left as it was.
        if(this.alarmOutNames == null){
            this.buildAlarmOutNames(channels);
        }
        if(this.alarmOutNames == null){
            return;
        }else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < channels.length; ++i) {
                int c = channels[i];
                if (c < this.alarmOutNames.length){
                    sb.append(this.alarmOutNames[c] + " ");
                }
            }

            this.alarmOutChannelText.setText(sb.toString());
        }
    }

    private void updateRecordVisibility(){
        // Only hides rows; with more than one alarm input nothing changes, and nothing here shows
        // the rows again.
        if(!this.alarmInEnabled){
            this.alarmChannelLayout.setVisibility(View.GONE);
            this.recordChannelLayout.setVisibility(View.GONE);
            this.recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            this.alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tag string is the real state that toggleSwitch and saveConfig read; setSelected mirrors
     * it on the view.
     */
    private void setSwitchState(ImageView imgView, boolean enabled){
        if(enabled){
            imgView.setTag("on");
            imgView.setSelected(true);
        } else {
            imgView.setTag("off");
            imgView.setSelected(false);
        }
    }

    private void toggleSwitch(ImageView imgView){
        // Needs a tag to be present already. Any tag other than "off" counts as on, so one click
        // turns it off.
        if(imgView.getTag().equals("off")){
            imgView.setTag("on");
            imgView.setSelected(true);
        } else {
            imgView.setTag("off");
            imgView.setSelected(false);
        }
    }

    private void toggleDetailPanel(){
        if(this.detailSwitch.getTag().equals("off")){
            this.detailSwitch.setTag("on");
            this.detailSwitch.setSelected(true);
            // The panel must be visible before the push-in animation starts. On the way out, the
            // animation listener sets it to GONE when the animation ends.
            this.detailParentLayout.setVisibility(View.VISIBLE);
            this.detailParentLayout.startAnimation(this.pushInAnimation);
        } else {
            this.detailSwitch.setTag("off");
            this.detailSwitch.setSelected(false);
            this.detailParentLayout.startAnimation(this.pushOutAnimation);
        }
    }

    /**
     * Builds 1-based, zero-padded labels with Locale.US so the digits are always ASCII. For
     * example, a count of 3 gives the alarm-in text with 01, 02 and 03.
     */
    private void buildAlarmInNames(int alarmInCount){
        String alarmIn = this.getString(R.string.remote_alarm_in);
        this.alarmInNames = new String[alarmInCount];

        for(int i = 0; i < alarmInCount; ++i){
            String name = alarmIn + String.format(Locale.US, " %02d", i + 1);
            this.alarmInNames[i] = name;
        }

    }

    /**
     * Labels come from the array values, not from positions. initState passes 1..alarmOutCount, so
     * a count of 2 gives 01 and 02. An empty array leaves alarmOutNames untouched.
     */
    private void buildAlarmOutNames(int[] channelNames){
        int outCount = channelNames.length;
        if(outCount > 0){
            String alarmOut = this.getString(R.string.fun_alarm_out);
            this.alarmOutNames = new String[outCount];

            for(int i = 0; i < outCount; ++i){
                String name = alarmOut + String.format(Locale.US, " %02d", channelNames[i]);
                this.alarmOutNames[i] = name;
            }
        }

    }

    private void openWeekDetectList(){
        // Does nothing when initState found no device. The list screen is opened without a request
        // code, so nothing comes back through onActivityResult.
        if(this.device != null && this.alarmInfo != null){
            Bundle bundle = new Bundle();
            bundle.putString("type", "type_motion_alarm");
            HashMap<Integer, ArrayList<DetectWeekTimeBean>> map = this.buildWeekTimeMap(this.alarmInfo);
            bundle.putSerializable("time", map);
            bundle.putSerializable("device", this.device);
            this.goToActivity(WeekDetectTimeListActivity.class, bundle);
        }

    }

    /**
     * Assumes stuTimeSection has at least 7 days of 6 slices. The map is keyed by day index 0 to
     * 6, and each entry pairs a slice's dwRecordMask with its text. For example, a slice from 8:00
     * to 17:30 becomes "08:00 - 17:30".
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_ALARMIN_INFO alarmIn){
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap = new HashMap<>();
        CFG_TIME_SECTION[][] timeSection = alarmIn.stuTimeSection;


        for(int day = 0; day < 7; ++day){
            ArrayList<DetectWeekTimeBean> week = new ArrayList<>();

            for(int slice = 0; slice < 6; ++slice){
                String timeStr = String.format(Locale.US, "%02d:%02d - %02d:%02d", timeSection[day][slice].nBeginHour, timeSection[day][slice].nBeginMin, timeSection[day][slice].nEndHour, timeSection[day][slice].nEndMin);
                timeStr = this.normalizeTimeRange(timeStr);
                DetectWeekTimeBean weekTime = new DetectWeekTimeBean(timeSection[day][slice].dwRecordMask, timeStr);
                week.add(weekTime);
            }

            timeMap.put(Integer.valueOf(day), week);
        }

        return timeMap;
    }

    @Nullable
    private String normalizeTimeRange(String timeRange){
        if(StringUtils.notNullNorEmpty(timeRange) && timeRange.contains("24:00")){
            String[] times = timeRange.split(" - ");
            if(times[1].equals("24:00")){
                timeRange = times[0] + " - 23:59";
            }
        }

        return timeRange;
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. A null list is ignored and alarmInfo is
     * left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateMotionAlarmEvent event){
        ArrayList<String> timeSection = event.getMotionAlarmList();
        if(timeSection != null){
            this.applyTimeSectionStrings(timeSection);
        }

    }

    /**
     * The list is flattened day by day and needs 42 entries. For example, day 2, slice 3 reads
     * index 2*6+3 = 15.
     */
    private void applyTimeSectionStrings(ArrayList<String> timeSection){
        CFG_TIME_SECTION[][] time = this.alarmInfo.stuTimeSection;

        for(int day = 0; day < 7; ++day){
            for(int slice = 0; slice < 6; ++slice){
                String timeStr = timeSection.get(day * 6 + slice);
                this.parseTimeSection(timeStr, time[day][slice]);
            }
        }

    }

    /**
     * Expects "mask HH:MM - HH:MM" split on single spaces: part 0 is the mask, 1 the start, 2 the
     * dash and 3 the end. For example, "1 08:00 - 17:30" stores mask 1, 8:00 and 17:30, with both
     * seconds set to 0.
     */
    private void parseTimeSection(String str, CFG_TIME_SECTION section){
        String[] times = str.split(" ");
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
     * The picker receives the current value and its allowed range, and its result comes back under
     * the same request code as a "delay" extra.
     */
    private void openDelaySetting(int requestCode, int delayTime, int minDelay, int maxDelay, String titleText){
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delayTime);
        intent.putExtra("min", minDelay);
        intent.putExtra("max", maxDelay);
        intent.putExtra("configTitle", titleText);
        this.goToActivityForResult(intent, requestCode);
    }

    /**
     * Codes 108 and 110 send type 100 with the current index as the only selection. Codes 109, 111
     * and 112 send every channel set in the matching mask. Any other code leaves both extras null.
     */
    private void openChannelChooser(int requestCode) {
        String[] channelDisp = null;
        int[] uChannelNum = null;
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE stu = this.alarmInfo.stuEventHandler;
        switch (requestCode) {
            case 108:
                intent.putExtra("type", 100);
                uChannelNum = new int[]{this.channelNum};
                channelDisp = this.alarmInNames;
                break;
            case 110:
                intent.putExtra("type", 100);
                uChannelNum = new int[]{this.alarmInChannel};
                channelDisp = this.alarmInNames;
                break;
            case 109:
                uChannelNum = StringUtility.getUseFulChns(stu.dwRecordMask);
                channelDisp = this.recordChannelNames;
                break;
            case 111:
                uChannelNum = StringUtility.getUseFulChns(stu.dwAlarmOutMask);
                channelDisp = this.alarmOutNames;
                break;
            case 112:
                uChannelNum = StringUtility.getUseFulChns(stu.dwSnapshot);
                channelDisp = this.recordChannelNames;
        }

        intent.putExtra("usefulChannel", uChannelNum);
        intent.putExtra("channelNames", channelDisp);
        intent.setClass(this, ChannelChooseActivity.class);
        this.goToActivityForResult(intent, requestCode);
    }

    /**
     * Same 42-entry, day-major layout as applyTimeSectionStrings, but each entry is parsed by
     * parseTimeRange.
     */
    private void applyWeekTimeStrings(ArrayList<String> timeRanges){
        CFG_TIME_SECTION[][] weekTime = this.alarmInfo.stuTimeSection;

        for(int day = 0; day < 7; ++day){
            for(int slice = 0; slice < 6; ++slice){
                String timeRangeStr = timeRanges.get(day * 6 + slice);
                this.parseTimeRange(timeRangeStr, weekTime[day][slice]);
            }
        }

    }

    /**
     * Expects "mask HH:MM:SS-HH:MM:SS", with no spaces around the dash and with seconds. For
     * example, "1 08:00:00-17:30:00" stores mask 1, 8:00:00 and 17:30:00.
     */
    private void parseTimeRange(String timeRange, CFG_TIME_SECTION weekTime){
        String[] fullTimeRanges = timeRange.split(" ");
        weekTime.dwRecordMask = Integer.parseInt(fullTimeRanges[0]);
        String[] timeRanges = fullTimeRanges[1].split("-");
        String[] beginTime = timeRanges[0].split(":");
        String[] endTime = timeRanges[1].split(":");
        weekTime.nBeginHour = Integer.parseInt(beginTime[0]);
        weekTime.nBeginMin = Integer.parseInt(beginTime[1]);
        weekTime.nBeginSec = Integer.parseInt(beginTime[2]);
        weekTime.nEndHour = Integer.parseInt(endTime[0]);
        weekTime.nEndMin = Integer.parseInt(endTime[1]);
        weekTime.nEndSec = Integer.parseInt(endTime[2]);
    }

    private void initState(){
        // With no device, only a toast is shown; the name arrays stay null and no refresh is
        // posted.
        if(this.device == null){
            this.showToastInfo(R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
        } else {
            if(this.alarmInCount > 1){
                this.alarmInEnabled = true;
            }else{
                this.alarmInEnabled = false;
            }
            // Queued before the refresh that selectChannel posts below, so the visibility change
            // runs first.
            this.handler.sendEmptyMessage(101);

            int[] alarmOutChannels = new int[this.alarmOutCount];

            // Numbers the alarm outputs from 1; a count of 2 gives {1, 2}.
            for(int i = 0; i < this.alarmOutCount; ++i) {
                alarmOutChannels[i] = i + 1;
            }

            this.buildAlarmInNames(this.alarmInCount);
            this.buildAlarmOutNames(alarmOutChannels);
            List channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId);
            this.recordChannelNames = (String[])channelNames.toArray(new String[0]);
            // Shows the config that came in the intent, starting from alarm input 0, without
            // asking the device again.
            this.selectChannel(this.channelNum, 0, true);
        }
    }

    /**
     * With goOn false, it shows a progress dialog and asks the module to load the channel's
     * config; the result comes back through onGetResult. With goOn true, it redraws from the
     * current alarmInfo.
     */
    private void selectChannel(int channelId, int alarmInId, boolean goOn) {
        if(!goOn) {
            this.showProgressDialog(R.string.common_msg_wait, false);
            AlarmMotionModule.getInstance().loadAlarmMotion(this.device, channelId);
        } else {
            if(!this.alarmInfo.stuEventHandler.abFlashEn) {
                this.flashLightEnabled = false;
            }

            Message ms = new Message();
            if(channelId == -1) {
                channelId = 0;
            }

            ms.what = 100;
            ms.arg1 = channelId;
            ms.arg2 = alarmInId;
            this.handler.sendMessage(ms);
        }
    }

    private void saveConfig(){
        this.showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE stu = this.alarmInfo.stuEventHandler;
        // Only the switch states are copied here. Delays, masks and the schedule were already
        // written into alarmInfo when their pickers returned.
        this.alarmInfo.bEnable = this.startupSwitch.getTag().equals("on");
        this.alarmInfo.nAlarmType = this.sensorSwitch.getTag().equals("on")?1:0;
        stu.bFlashEnable = this.flashlightSwitch.getTag().equals("on");
        stu.bRecordEnable = this.recordSwitch.getTag().equals("on");
        stu.bAlarmOutEn = this.alarmOutSwitch.getTag().equals("on");
        stu.bSnapshotEn = this.snapSwitch.getTag().equals("on");
        // Saves under channelNum; the progress dialog is closed in onSetResult.
        AlarmMotionModule.getInstance().setAlarmMotion(this.device, this.channelNum, this.alarmInfo);
    }

    private void showErrorDialog(final int messageId, final boolean finishOnConfirm) {
        // Posted to the UI thread so that it can be called from any thread. It is skipped if the
        // page is already finishing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(AlarmMotionActivity.this.isFinishing()) {
                    return;
                }

                // The dialog cannot be cancelled; confirming leaves the page when finishOnConfirm
                // is set. Errors while building or showing it are printed and not rethrown.
                try {
                    (new CommonAlertDialog.Builder(AlarmMotionActivity.this))
                            .setMessage(messageId)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm,
                                    new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            if(finishOnConfirm) {
                                                AlarmMotionActivity.this.exitPage();
                                            }
                                        }
                                    }).show();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs from both exitPage and onDestroy, so one page can run it twice.
     */
    private void releaseResources() {
        this.dbHelper.close();
        this.clearPending();
        this.unregisterBroadcast();
    }

    private void exitPage(){
        this.releaseResources();
        this.finish();
    }

    private void unregisterBroadcast() {
        if(this.broadcast != null) {
            this.unregisterReceiver(this.broadcast);
            this.broadcast = null;
        }
    }

    private void clearPending(){

    }

    private static enum ActivityState {
        Pause,
        Resume;

        private ActivityState() {
        }
    }

    private class Broadcast extends BroadcastReceiver {
        private Broadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Decides under stateLock whether to show the dialog now or leave it for onResume,
            // then unregisters itself so that only the first disconnect is handled.
            if(intent.getAction().equals("disconnect")) {
                synchronized(AlarmMotionActivity.this.stateLock) {
                    if(AlarmMotionActivity.this.activityState == ActivityState.Pause) {
                        AlarmMotionActivity.this.disconnected = true;
                    } else {
                        AlarmMotionActivity.this.showErrorDialog(R.string.dev_state_disconnected, true);
                    }
                }

                AlarmMotionActivity.this.unregisterBroadcast();
            }

        }
    }


}
