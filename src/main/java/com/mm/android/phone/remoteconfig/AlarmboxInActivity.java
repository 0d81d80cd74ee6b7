/*
 * Lets the user view and edit one alarm-box input's alarm-handling settings on a device, then
 * sends them back to the device. The configuration struct first comes from the launching intent,
 * and later from the device through the AlarmboxInModule callback. Switches, delays, channel masks
 * and a weekly time grid are edited on screen or in child pickers, and each result is written into
 * that shared struct. saveConfig sends the whole struct back to the device. View refreshes are
 * posted through mHandler, and a "disconnect" broadcast shows a blocking error dialog, which waits
 * until onResume if the screen is paused.
 */
package com.mm.android.phone.remoteconfig;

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
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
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
import com.mm.buss.cctv.alarmboxin.AlarmboxInModule;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmboxInActivity extends BaseActivity implements AlarmboxInModule.AlarmboxInCallBack{
    /**
     * Used only as a monitor, so that the lifecycle callbacks and the disconnect receiver read and
     * write mActivityState and mDeviceErroredWhilePaused together.
     */
    private byte lock[] = new byte[1];
    /**
     * Set by onResume and onPause and read by the receiver to decide whether the disconnect dialog
     * can be shown now or must wait.
     */
    private ActivityState mActivityState;
    private enum ActivityState {
        Pause, 
        Resume
    };
    /**
     * Set when a disconnect arrives while paused; onResume clears it and shows the dialog then, so
     * the error is never dropped.
     */
    private boolean mDeviceErroredWhilePaused = false;
    // Request codes for the started activities and handler message codes
    private final int DELAY_REQUEST = 103;
    private final int DELAY_REQUEST_FLASH = 104;
    private final int DELAY_REQUEST_RECORD = 105;
    private final int DELAY_REQUEST_ALARM_OUT = 106;
    private final int DETECT_REQUEST = 102;
    /**
     * UPDATE_REFRESH and IPC_REFRESH_VIEW are mHandler message codes, not request codes, and must
     * not collide with the request codes in onActivityResult.
     */
    private final int UPDATE_REFRESH = 100;
    private final int ALARM_CHANNEL_REQUEST = 108;
    private final int RECORD_CHANNEL_REQUEST = 109;
    private final int ALARM_IN_REQUEST = 110;
    private final int ALARM_OUT_REQUEST = 111;
    private final int SNAP_CHANNEL_REQUEST = 112;
    private final int IPC_REFRESH_VIEW = 101;
    /**
     * True when the device reports more than one alarm input; when false, updateLayoutVisibility
     * hides the per-channel pickers.
     */
    private boolean multiInput = true;
    
    private int deviceId,dvrType;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    private ArrayList<Integer> alarmBoxInList = null;
    private ArrayList<Integer> alarmBoxOutList = null;
    /**
     * Controls whether the flash-light rows are shown. It starts from the intent and is forced to
     * false whenever the loaded config has abFlashEn unset, and no shown code sets it back to
     * true.
     */
    private boolean flagLight = true;
    
    private Animation  slide_in, slide_out;
    private ImageView startup, detail, sensor, flashlight, record, alarmout, snapshot;
    private View alarmChannelLayout, dejitterLayout, sensorLayout, snapshotChannelLayout,flashLightDelayLayout, recordChannelLayout, recordDelayLayout, alarmOutChannelLayout, alarmOutDelayLayout, flashLightLayout, alarmOutLayout, startupLayout, snapshotLayout, detailLayout, detailLayoutParent, alarmchannelLayout, detectLayout, recordLayout;
    private TextView alarmChannelText, dejitterText, detectText, flashLightDelayText, recordChannelText, recordDelayText, alarmOutChannelText, alarmOutDelayText, snapshotChannelText, alarmInText;
    /**
     * Display names indexed by position: channelNames for video channels, alarmInNames for inputs,
     * alarmOutNames for outputs, and alarmBoxInNames for the alarm-box channels shown in the
     * channel row.
     */
    private String []channelNames = null, alarmInNames = null, alarmOutNames = null, alarmBoxInNames = null;
    private Device device;
    /**
     * The one config struct that every editor writes into and that saveConfig sends; onGetResult
     * replaces it, which discards any unsaved edits.
     */
    private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
    /**
     * selectedChannel is the alarm-box channel whose config is loaded and saved. alarmInIndex only
     * changes the alarm-in label that refreshState shows.
     */
    private int selectedChannel = 0, alarmInIndex = 0;
    private DBHelper dbHelper;
    private Broadcast receiver = null;

    private void onReleaseExtra() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initData reads the intent and loads the animations, and loadDeviceData
        // fills channelNames before initViews checks its length. The refresh messages that
        // loadDeviceData posts run only after onCreate returns, when every view field is bound.
        super.onCreate(savedInstanceState);
        initData();
        setContentView(com.mm.android.direct.cspssplus.R.layout.alarm_box_in_config);
        loadDeviceData();
        initViews();
        // The receiver unregisters itself after the first "disconnect", and unregisterReceiver2
        // sets the field to null, so later cleanup skips it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        receiver = new Broadcast();
        registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onDestroy() {
        // releaseResources can also run earlier through exitActivity. Because unregisterReceiver2
        // checks for null, the second run does not unregister the receiver again.
        releaseResources();
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        synchronized (lock) {
            // The state change and the check of the deferred flag happen under the same lock the
            // receiver uses, so a disconnect cannot slip between them unseen.
            mActivityState = ActivityState.Resume;
            if (mDeviceErroredWhilePaused) {
                mDeviceErroredWhilePaused = false;
                showErrorDialog(com.mm.logic.R.string.dev_state_disconnected, true);
            }
        }
        // The callback is registered on each resume so that this screen receives the module's get
        // and set results.
        AlarmboxInModule.getInstance().setCallBack(this);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        synchronized (lock) {
            mActivityState = ActivityState.Pause;
        }
        super.onPause();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without any change to the struct or the views.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The delay cases read "delay" and fall back to 0 when no data came back; for example, a
        // picker returning 30 shows "30" followed by the seconds label and stores 30 in the
        // matching latch field.
        int delayTime = 0;
        String text = this.getString(com.mm.logic.R.string.remote_second);
        if (data != null) {
            delayTime = data.getIntExtra("delay", 0);
        }
        // This local shadows the field and points at its nested stuEventHandler, so the writes
        // below land in the struct that saveConfig sends.
        CFG_ALARM_MSG_HANDLE alarmInfo = this.alarmInfo.stuEventHandler;
        switch (requestCode) {
        case DETECT_REQUEST:
            if (data != null) {
                ArrayList<String> timeArray = data.getStringArrayListExtra("time");
                // This overwrites the whole time grid from the picker's 42 strings, in the format
                // that openDetectSettings produced.
                parseTimeSections(timeArray);
            }
            break;
        case DELAY_REQUEST:
            dejitterText.setText(delayTime + text);
            alarmInfo.nEventLatch = delayTime;
            break;
        case DELAY_REQUEST_FLASH:
            flashLightDelayText.setText(delayTime + text);
            alarmInfo.nFlashLatch = delayTime;
            break;
        case DELAY_REQUEST_RECORD:
            recordDelayText.setText(delayTime + text);
            alarmInfo.nRecordLatch = delayTime;
            break;
        case DELAY_REQUEST_ALARM_OUT:
            alarmOutDelayText.setText(delayTime + text);
            alarmInfo.nAlarmOutLatch = delayTime;
            break;
        case ALARM_CHANNEL_REQUEST:
            if (data == null) {
                break;
            }
            selectedChannel = data.getIntExtra("channelNum", 0);
            // Changing the channel starts an asynchronous fetch, so the screen shows that
            // channel's config only after onGetResult arrives.
            loadAlarmConfig(selectedChannel, alarmInIndex, false);
            break;
        case RECORD_CHANNEL_REQUEST:
            if (data == null) {
                break;
            }
            int[] recordChns = data.getIntArrayExtra("usefulChannel");
            // The chosen channel list is folded into the record mask, with the previous mask
            // passed in as well. The "ab" flag is only set to true when at least one channel was
            // chosen; an empty choice leaves it as it was.
            alarmInfo.dwRecordMask = StringUtility.intArrayToMask(recordChns, alarmInfo.dwRecordMask);
            if (recordChns.length>0) {
                alarmInfo.abRecordMask = true;
            }
            showRecordChannels(recordChns);
            break;
        case ALARM_IN_REQUEST:
            if (data == null) {
                break;
            }
            int index = data.getIntExtra("channelNum", 0);
            // Only the label and alarmInIndex change here. refreshState redraws from the struct
            // already loaded, and no device request is made.
            alarmInText.setText(alarmInNames[index]);
            alarmInIndex = index;
            refreshState(selectedChannel, alarmInIndex);
            break;
        case ALARM_OUT_REQUEST:
            if (data == null) {
                break;
            }
            int[] alarmOutChns= data.getIntArrayExtra("usefulChannel");
            // The alarm-out mask and snapshot mask below follow the same pattern as the record
            // mask: combine into the mask, set the flag when the list is non-empty, then redraw
            // the names.
            alarmInfo.dwExAlarmOutMask = StringUtility.intArrayToMask(alarmOutChns, alarmInfo.dwExAlarmOutMask);
            if (alarmOutChns.length>0) {
                alarmInfo.abAlarmOutMask = true;
            }
            showAlarmOutChannels(alarmOutChns);
            break;
        case SNAP_CHANNEL_REQUEST:
            if (data == null) {
                break;
            }
            int[] snapshotChns = data.getIntArrayExtra("usefulChannel");
            alarmInfo.dwSnapshot = StringUtility.intArrayToMask(snapshotChns, alarmInfo.dwSnapshot);
            if (snapshotChns.length>0) {
                alarmInfo.abSnapshot = true;
            }
            showSnapChannels(snapshotChns);
            break;
        default:
            break;
        }
    }

    private void initData() {
    	// Intent defaults apply when an extra is missing: deviceId -1, dvrType 0, zero input and
    	// output counts, channel 0, and flash rows shown.
    	UIUtility.initSnapshotDirAndConfig(this);
        dbHelper = new DBHelper();
        flagLight = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        
        alarmBoxInList = getIntent().getIntegerArrayListExtra("alarmboxin");
        alarmBoxOutList = getIntent().getIntegerArrayListExtra("alarmboxout");
        alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO)getIntent().getSerializableExtra("alamrNetInfo");
        selectedChannel = getIntent().getIntExtra("chooseChannel", 0);
        
        // May return null for an unknown id; loadDeviceData then shows a timeout toast and stops.
        device = DeviceManager.instance().getDeviceByID(deviceId);
        slide_in = AnimationUtils.loadAnimation(this, com.mm.android.playmodule.R.anim.push_top_in2);
        slide_out = AnimationUtils.loadAnimation(this,com.mm.android.playmodule.R.anim.push_top_out2);
        // The panel stays visible while it slides out and is hidden only when the animation ends;
        // toggleDetail relies on this to avoid a sudden cut.
        slide_out.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationEnd(Animation arg0) {
                detailLayoutParent.setVisibility(View.GONE); 
            }
            public void onAnimationRepeat(Animation arg0) {
            }
            public void onAnimationStart(Animation arg0) {
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitActivity so the receiver and database helper are released before
        // finish. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        TextView dejittertv = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        dejittertv.setText(com.mm.logic.R.string.remote_type_alarmbox_alarm_in);
        ImageView title_left_btn = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
        title_left_btn.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        title_left_btn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                exitActivity();
            }
        });
        
        ImageView rightbtn = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        rightbtn.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // The save button sends the current state; see saveConfig.
                saveConfig();
            }
        });
        
        alarmChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_channel);
        alarmChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(ALARM_CHANNEL_REQUEST);
            }
        });
        
        // Each switch image holds its on/off state in its tag ("on"/"off"), and saveConfig reads
        // those tags back.
        startup = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup);   
        startupLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(startup);
            }
        });
        
        detail = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail);
        detailLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });
        
        detailLayoutParent = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail_parent);
        
        alarmInText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_in);
        alarmchannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_in_layout);
        alarmchannelLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
                openChannelChooser(ALARM_IN_REQUEST);
            }
        });
        
        detectText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect);
        detectLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
                openDetectSettings();
            }
        });
        
        
        
        dejitterText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter);
        dejitterLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
                // Upper bound of the dejitter picker: 100 when dvrType is 20, otherwise 600, with
                // a minimum of 0.
                int maxValue = 20 == dvrType ? 100 : 600;
                int delay = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(DELAY_REQUEST, delay, 0, maxValue, getString(com.mm.logic.R.string.remote_dejitter));
            }
        });        
        // The dejitter and sensor rows are always hidden in the shown code, though their click
        // handlers stay wired up.
        dejitterLayout.setVisibility(View.GONE);
        
        sensor = (ImageView)findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor);
        sensorLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
               toggleSwitch(sensor);
            }
        });
        sensorLayout.setVisibility(View.GONE);
        
        flashlight = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flash_light);
        flashLightLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
               toggleSwitch(flashlight);
            }
        });
        
        flashLightDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nFlashLatch;
               // Flash and record delays allow 10 to 300; the alarm-out delay below allows 0 to
               // 300.
               openDelaySetting(DELAY_REQUEST_FLASH, delay, 10, 300, getString(com.mm.logic.R.string.remote_delay));
            }
        });
        
        record = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record);
        recordLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
               toggleSwitch(record);
            }
        });
        
        recordDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay);
        recordDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nRecordLatch;
               openDelaySetting(DELAY_REQUEST_RECORD, delay, 10, 300, getString(com.mm.logic.R.string.remote_delay));
            }
        });
        
        recordChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel);
        recordChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openChannelChooser(RECORD_CHANNEL_REQUEST);
            }
        });
        
        alarmout = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout);
        alarmOutLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
               toggleSwitch(alarmout);
            }
        });
        
        alarmOutDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
               openDelaySetting(DELAY_REQUEST_ALARM_OUT, delay, 0, 300, getString(com.mm.logic.R.string.remote_delay));
            }
        });
        
        alarmOutChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(ALARM_OUT_REQUEST);
            }
        });
        
        snapshot = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap);  
        snapshotChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.snap_channel);
        snapshotLayout =  findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_layout);
        snapshotLayout.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
                toggleSwitch(snapshot);
             }
        });
                
        snapshotChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_channel_choose_layout);
        snapshotChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                openChannelChooser(SNAP_CHANNEL_REQUEST);
            }
        });
        // With a single video channel there is nothing to choose, so the snapshot channel picker
        // is hidden.
        if(channelNames != null && channelNames.length == 1) {
        	snapshotChannelLayout.setVisibility(View.GONE);
        }      
    }
    
    /**
     * Redraws every row from the nested handler of alarmInfo. chan indexes alarmBoxInNames, so it
     * must lie within alarmInCount. index only drives the alarm-in label, for example index 0
     * gives the label followed by " 01".
     */
    private void refreshState(int chan, int index) {
    	
    	// This local name shadows the field, so the bEnable read below has to go through
    	// this.alarmInfo.
    	CFG_ALARM_MSG_HANDLE alarmInfo = this.alarmInfo.stuEventHandler;
    	alarmChannelText.setText(alarmBoxInNames[chan]);
        setSwitchState(startup, this.alarmInfo.bEnable);
        String alarm = this.getString(com.mm.logic.R.string.remote_alarm_in);
        alarmInText.setText(alarm + String.format(Locale.US, " %02d", index + 1));
        String text = this.getString(com.mm.logic.R.string.remote_second);
        detectText.setText("");
    	dejitterText.setText(String.valueOf(alarmInfo.nEventLatch) + text);

        // The flash rows are hidden rather than refreshed when flagLight is false, and nothing
        // here makes them visible again.
        if (flagLight) {
        	setSwitchState(flashlight, alarmInfo.bFlashEnable);
        	flashLightDelayText.setText(alarmInfo.nFlashLatch + text);
        } else {
        	flashLightLayout.setVisibility(View.GONE);
        	flashLightDelayLayout.setVisibility(View.GONE);
        }
        setSwitchState(record, alarmInfo.bRecordEnable);
        recordDelayText.setText(alarmInfo.nRecordLatch + text);
        // Each mask is turned into an array of channel indexes, which the show* helpers map to
        // names.
        int[] record = StringUtility.getUseFulChns(alarmInfo.dwRecordMask);
        showRecordChannels(record);
        
        setSwitchState(alarmout, alarmInfo.bAlarmOutEn);
        alarmOutDelayText.setText(alarmInfo.nAlarmOutLatch + text);
        int[] alarmout = StringUtility.getUseFulChns(alarmInfo.dwExAlarmOutMask);
        showAlarmOutChannels(alarmout);
        
        int[] snap = StringUtility.getUseFulChns(alarmInfo.dwSnapshot);
        showSnapChannels(snap);
        setSwitchState(snapshot, alarmInfo.bSnapshotEn);
    }
    
    /**
     * Joins the names of the given channel indexes, each followed by a space. Indexes at or past
     * the end of channelNames are skipped, and an empty array clears the text.
     */
    private void showRecordChannels(int[] record) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < record.length; ++i) {
            int channelNum = record[i];
            if (channelNum < channelNames.length) {
                sb.append(channelNames[channelNum] + " ");
            }
        }
        recordChannelText.setText(sb.toString());
    }
    
    /**
     * Same mapping as showRecordChannels, written to the snapshot channel row.
     */
    private void showSnapChannels(int[] snap) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < snap.length; ++i) {
            int channelNum = snap[i];
            if (channelNum < channelNames.length) {
                sb.append(channelNames[channelNum] + " ");
            }
        }
        snapshotChannelText.setText(sb.toString());
    }
    
    /**
     * If the output names were never built (no outputs at load time), they are built from the
     * given values instead. If that array is empty too, the names stay null and the text is left
     * unchanged.
     */
    private void showAlarmOutChannels(int[] alarmout) {
        if (alarmOutNames == null) {
            buildAlarmOutNames(alarmout);
        }
        if (alarmOutNames == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < alarmout.length; ++i) {
            int channelNum = alarmout[i];
            // The values from the mask index the names by position, so a value past the last name
            // is skipped.
            if (channelNum < alarmOutNames.length) {
                sb.append(alarmOutNames[channelNum] + " ");
            }
        }
        alarmOutChannelText.setText(sb.toString());
    }
    
    /**
     * Runs from mHandler after loadDeviceData. On a single-input device it hides the channel and
     * picker rows, and gives the record-delay row the last-item background because the row below
     * it is gone.
     */
    private void updateLayoutVisibility() {
        if (!multiInput) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(com.mm.logic.R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Keeps the tag and the selected state together so the drawable and the value that saveConfig
     * reads always agree.
     */
    private void setSwitchState(ImageView img, boolean isOn) {
        if (isOn) {
            img.setTag("on");
            img.setSelected(true);
        } else {
            img.setTag("off");
            img.setSelected(false);
        }
    }
    
    /**
     * Expects a tag already set by setSwitchState, normally through refreshState. Any tag other
     * than "off" counts as on and flips to off.
     */
    private void toggleSwitch(ImageView img) {
        if (img.getTag().equals("off")) {
            img.setTag("on");
            img.setSelected(true);
        } else {
            img.setTag("off");
            img.setSelected(false);
        }
    }
    
    /**
     * Shows the panel before the slide-in starts. On close it only starts the slide-out, and the
     * animation listener hides the panel afterwards.
     */
    private void toggleDetail() {
        if (detail.getTag().equals("off")) {
            detail.setTag("on");
            detail.setSelected(true);
            detailLayoutParent.setVisibility(View.VISIBLE);
            detailLayoutParent.startAnimation(slide_in);
        }else {
            detail.setTag("off");
            detail.setSelected(false); 
            detailLayoutParent.startAnimation(slide_out);
        }
    }
    
    /**
     * Builds 1-based, zero-padded labels; for example, count 3 gives the label with " 01", " 02"
     * and " 03". Locale.US keeps the digits ASCII whatever the device locale.
     */
    private void buildAlarmInNames(int count) {
        String alarm = this.getString(com.mm.logic.R.string.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; ++i) {
            String alarmName = alarm + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = alarmName;
        }
    }
    
    /**
     * Same numbering as buildAlarmInNames but with the alarm-box label; openChannelChooser and
     * refreshState use these names for the channel row.
     */
    private void buildAlarmBoxInNames(int count) {
        String alarm = this.getString(com.mm.logic.R.string.remote_type_alarmbox_alarm_in);
        alarmBoxInNames = new String[count];
        for (int i = 0; i < count; ++i) {
            String alarmName = alarm + String.format(Locale.US, " %02d", i + 1);
            alarmBoxInNames[i] = alarmName;
        }
    }
    
    /**
     * Each label uses the given value rather than its position; loadDeviceData passes
     * 1..alarmOutCount, so index 0 becomes " 01". An empty input leaves alarmOutNames untouched.
     */
    private void buildAlarmOutNames(int[] alarmouts) {
        int length = alarmouts.length;
        if (length > 0) {
            String alarm = this.getString(com.mm.logic.R.string.fun_alarm_out);
            alarmOutNames = new String[length];
            for (int i = 0; i < length; ++i) {
                String alarmName = alarm + String.format(Locale.US, " %02d", alarmouts[i]);
                alarmOutNames[i] = alarmName;
            }
        }
    }
    
    /**
     * Flattens the 7-by-6 time grid row by row into 42 strings such as "1 08:00:00-17:30:00",
     * where the first number is the section's dwRecordMask. parseTimeSection reads the same format
     * back.
     */
    private void openDetectSettings() {
        ArrayList<String> timeSectionStrings = new ArrayList<String>();
        CFG_TIME_SECTION[][] timeSectionArray = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 6; ++j) {
                String detectSection = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", 
                        timeSectionArray[i][j].dwRecordMask,
                        timeSectionArray[i][j].nBeginHour,
                        timeSectionArray[i][j].nBeginMin,
                        timeSectionArray[i][j].nBeginSec,
                        timeSectionArray[i][j].nEndHour,
                        timeSectionArray[i][j].nEndMin,
                        timeSectionArray[i][j].nEndSec);   
                timeSectionStrings.add(detectSection);
            }
        }
        
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeSectionStrings);
        goToActivityForResult(intent, DETECT_REQUEST);
    }
    
    /**
     * The child activity receives the current value and its bounds; its "delay" result is handled
     * in onActivityResult under the same request code.
     */
    private void openDelaySetting(int request, int delay, int minValue, int maxValue, String type) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min",minValue);
        intent.putExtra("max",maxValue);
        intent.putExtra("configTitle", type);
        goToActivityForResult(intent, request);
    }
    
    /**
     * Each request code chooses the preselected indexes and the name list for the chooser. The two
     * single-value pickers send type 100, and the alarm-box channel and output pickers also send
     * the "showlist" lists from the launching intent. Any other code sends null arrays.
     */
    private void openChannelChooser(int channelRequest) {
        Intent intent = new Intent();
        int[] selectedChannels = null;
        String[] channelList = null;
        CFG_ALARM_MSG_HANDLE localAlarmInfo = alarmInfo.stuEventHandler;
        switch (channelRequest) {
        case ALARM_CHANNEL_REQUEST:
            intent.putExtra("type", 100);
            intent.putExtra("showlist", alarmBoxInList);
            selectedChannels = new int[] {selectedChannel};
            channelList = alarmBoxInNames;
            break;
        case RECORD_CHANNEL_REQUEST:
            selectedChannels = StringUtility.getUseFulChns(localAlarmInfo.dwRecordMask);
            channelList = channelNames;
            break;
        case ALARM_IN_REQUEST:
            intent.putExtra("type", 100);
            selectedChannels = new int[] {alarmInIndex};
            channelList = alarmInNames;
            break;
        case ALARM_OUT_REQUEST:
            intent.putExtra("showlist", alarmBoxOutList);
            selectedChannels = StringUtility.getUseFulChns(localAlarmInfo.dwExAlarmOutMask);
            channelList = alarmOutNames;
            break;
        case SNAP_CHANNEL_REQUEST:
            selectedChannels = StringUtility.getUseFulChns(localAlarmInfo.dwSnapshot);
            channelList = channelNames;
            break;
        default:
            break;
        }
        
        intent.putExtra("usefulChannel", selectedChannels);
        intent.putExtra("channelNames", channelList);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, channelRequest);
    }
    
    /**
     * Reverses the flattening of openDetectSettings: row i, section j is read from list position
     * i*6+j, so row 2, section 3 comes from entry 15. The list must hold at least 42 entries.
     */
    private void parseTimeSections(ArrayList<String> timeArray) {
        CFG_TIME_SECTION[][] timeSectionArray = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 6; ++j) {
                String detectSection = timeArray.get(i * 6 + j);
                CFG_TIME_SECTION timeSection = timeSectionArray[i][j]; 
                parseTimeSection(detectSection, timeSection);
            }
        }
    }
    
    /**
     * Splits on the space, then on "-", then on ":". For example, "1 08:00:00-17:30:00" sets the
     * mask to 1, the begin time to 8, 0, 0 and the end time to 17, 30, 0. Input that is malformed
     * throws from parseInt or from the array indexing.
     */
    private void parseTimeSection(String str, CFG_TIME_SECTION timeSection) {
        String[] sections = str.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(sections[0]);
        
        String[] startEnd = sections[1].split("-");
        String[] beginTime = startEnd[0].split(":");
        String[] endTime = startEnd[1].split(":");      
        
        timeSection.nBeginHour = Integer.parseInt(beginTime[0]);
        timeSection.nBeginMin = Integer.parseInt(beginTime[1]);
        timeSection.nBeginSec = Integer.parseInt(beginTime[2]);

        timeSection.nEndHour = Integer.parseInt(endTime[0]);
        timeSection.nEndMin = Integer.parseInt(endTime[1]);
        timeSection.nEndSec = Integer.parseInt(endTime[2]);
    }

    private void loadDeviceData() {
        // Without a device none of the name arrays or the initial refresh are set up, so the views
        // keep their layout defaults.
        if (device == null) {
            showToast(com.mm.logic.R.string.common_msg_connect_timeout);
            return;
        }
        if (alarmInCount > 1) {
            multiInput = true;
        } else {
            multiInput = false;
        }
        // This only queues the visibility update; it runs after onCreate finishes and initViews
        // has bound the layouts.
        mHandler.sendEmptyMessage(IPC_REFRESH_VIEW);
        // Alarm outputs are numbered from 1
        int[] alarmOuts = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++) {
            alarmOuts[i] = i + 1;
        }
        
        this.buildAlarmInNames(alarmInCount);
        this.buildAlarmBoxInNames(alarmInCount);
        this.buildAlarmOutNames(alarmOuts);
        // Filled before initViews, which reads its length to decide whether to hide the snapshot
        // picker.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        
        // The first display uses the config passed in the intent, with the alarm-in label starting
        // at index 0, and does not query the device.
        loadAlarmConfig(selectedChannel, 0,true);

    }
    
    /**
     * With isLoad false it asks the device for that channel's config and waits behind a progress
     * dialog for onGetResult. With isLoad true it redraws the config already held, turning flash
     * rows off if abFlashEn is unset and mapping channel -1 to 0.
     */
    private void loadAlarmConfig(int channelNumber, int alarmInNumber, boolean isLoad) {
    	if(!isLoad) {
    		showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
    		AlarmboxInModule.getInstance().getAlarmboxIn(device, channelNumber);
    	} else {
    		if(!alarmInfo.stuEventHandler.abFlashEn) {
    			flagLight = false;
    		}
    		 // The refresh goes through mHandler, so it runs on the main looper after the current
    		 // callback returns.
    		 Message message = new Message();
    		if (channelNumber == -1) {
    			channelNumber = 0;
    		}
    		 message.what = UPDATE_REFRESH;
    		 message.arg1 = channelNumber;
    		 message.arg2 = alarmInNumber;
             mHandler.sendMessage(message);
    	}
        
    }
    
    /**
     * Only the switch states are copied from the view tags here; delays, masks and time sections
     * were already written into alarmInfo as each picker returned. The whole struct is sent for
     * selectedChannel, and the result arrives in onSetResult.
     */
    private void saveConfig() {
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE alarmInfo = this.alarmInfo.stuEventHandler;
        this.alarmInfo.bEnable = startup.getTag().equals("on");  
        alarmInfo.bFlashEnable = flashlight.getTag().equals("on");
        alarmInfo.bRecordEnable = record.getTag().equals("on");
        alarmInfo.bAlarmOutEn = alarmout.getTag().equals("on");
        alarmInfo.bSnapshotEn = snapshot.getTag().equals("on");
        AlarmboxInModule.getInstance().setAlarmboxIn(device, selectedChannel, this.alarmInfo);
    }
    
    /**
     * Posts to the UI thread, so it can be called from any thread. It does nothing once the
     * activity is finishing, and errors from showing the dialog are caught and printed. With
     * finished true, confirming exits the screen.
     */
    private void showErrorDialog(final int msg, final boolean finished) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
                if (isFinishing()) {
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(AlarmboxInActivity.this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog view, int whichButton) {
                            if (finished) {
                                exitActivity();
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
     * Created as a field initializer with the default constructor, so it is bound to the looper of
     * the thread that builds the activity. It drops every message once the activity is finishing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            case UPDATE_REFRESH:
            	int chan = msg.arg1;
            	int index = msg.arg2;
            	refreshState(chan,index);
            	break;
            case IPC_REFRESH_VIEW:
                updateLayoutVisibility(); 
                break;
            default:
                break;
            }
        }
    };

    /**
     * Reacts only to "disconnect". It shows the dialog now if resumed or defers it to onResume if
     * paused, then unregisters itself so later broadcasts are ignored.
     */
    private class Broadcast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("disconnect")) {
                synchronized (lock) {
                    if (mActivityState == ActivityState.Pause) {
                        mDeviceErroredWhilePaused = true;
                    } else {
                        showErrorDialog(com.mm.logic.R.string.dev_state_disconnected, true);
                    }
                }
                unregisterReceiver2();
            }
        }
    }
    
    /**
     * Can run twice, from exitActivity and then onDestroy; the receiver part is guarded by the
     * null check in unregisterReceiver2.
     */
    private void releaseResources() {
        dbHelper.close();
        onReleaseExtra();
        unregisterReceiver2();
    }
    
    private void exitActivity() {
       releaseResources();
       finish();
    }
    
    /**
     * Setting the field to null after the first call keeps a second call from unregistering a
     * receiver that is no longer registered, which the platform rejects with an exception.
     */
    private void unregisterReceiver2() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

	@Override
	public void onGetResult(int type, LoginHandle handle,
			CFG_LOCAL_EXT_ALARME_INFO Info) {
		// The progress dialog is dismissed for both outcomes, since this callback ends the wait
		// started in loadAlarmConfig.
		hindProgressDialog();
		// A type of 0 means success. The device's config then replaces the struct entirely and the
		// screen is redrawn for the current channel and alarm-in label. Any other type keeps the
		// old struct and only shows a toast.
		if(type==0){
			alarmInfo = Info;
			if(!alarmInfo.stuEventHandler.abFlashEn) {
    			flagLight = false;
    		}
    		 Message message = new Message();
    		if (selectedChannel == -1) {
    			selectedChannel = 0;
    		}
    		 message.what = UPDATE_REFRESH;
    		 message.arg1 = selectedChannel;
    		 message.arg2 = alarmInIndex;
             mHandler.sendMessage(message);
		}else{
			showToast(com.mm.logic.R.string.common_msg_get_cfg_failed);
		}
	}

	@Override
	public void onSetResult(int type) {
		// Ends the wait started by saveConfig. A type of 0 shows the success toast and anything
		// else the failure toast; the struct is kept either way, so the user can retry.
		hindProgressDialog();
		if(type==0){
			showToast(com.mm.logic.R.string.common_msg_save_cfg_success);
		}else{
			showToast(com.mm.logic.R.string.common_msg_save_cfg_failed);
		}
		
	}
}
