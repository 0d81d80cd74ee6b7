/*
 * Lets the user view and edit one network alarm input configuration (a CFG_NETALARMIN_INFO passed
 * in through the intent) and save it back to the device. onCreate reads the extras, loadData
 * builds the display names and posts handler messages, and initViews wires every row; the handler
 * then fills the rows once onCreate has returned. Delay, channel, input and schedule rows open
 * other activities for a result, and onActivityResult writes the returned values straight into
 * alarmInfo.stuEventHandler or alarmInfo.stuTimeSection. Saving copies the switch states into
 * alarmInfo and hands it to AlarmNetModule, which reports back through onAlarmNetInfo and
 * onAlarmNetSet. A "disconnect" broadcast shows a closing dialog at once, or holds it until
 * onResume if the page is paused, with both flags guarded by lock.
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
import com.company.NetSDK.CFG_NETALARMIN_INFO;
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
import com.mm.buss.cctv.alarmnet.AlarmNetModule;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 功能：网络报警输入设置<br>
 * Alarm Net Settings 
 */
public class AlarmNetActivity extends BaseActivity implements AlarmNetModule.AlarmNetCallBack{
	/**
	 * Read by the disconnect receiver to decide whether the dialog can be shown now or must wait
	 * for onResume.
	 */
	private enum ActivityState{
		Pause,
		Resume,
	};

	// handler messages
	private static final int CONFIG_DATA_CONFIG = 100;
	/**
	 * CONFIG_DATA_CONFIG carries the channel in arg1 and the alarm input index in arg2;
	 * CONFIG_DATA_PREPARE only applies the single/multi input layout.
	 */
	private static final int CONFIG_DATA_PREPARE = 101;

	// request codes
	private static final int DETECT_TIME_SET = 102;
	/**
	 * Each request code selects one branch in onActivityResult and, for the channel pickers, which
	 * preselection and names startChannelChoose sends.
	 */
	private static final int DEJITTER = 103;
	private static final int FLASHLIGHT_DELAY = 104;
	private static final int RECORD_DELAY = 105;
	private static final int ALARMOUT_DELAY = 106;
	private static final int DEV_CHN_CHOOSE = 108;
	private static final int RECORD_CHANNEL_CHOOSE = 109;
	private static final int SENSOR_CHOOSE = 110;
	private static final int ALARMOUT_CHANNEL_CHOOSE = 111;
	private static final int SNAP_CHANNEL_CHOOSE = 112;

	/**
	 * The configuration being edited in place; onAlarmNetInfo replaces it wholesale, and
	 * saveSettings sends this same object to the device.
	 */
	private CFG_NETALARMIN_INFO alarmInfo;
	/**
	 * Starts from the "flashLightInfo" extra and is forced to false whenever the loaded config has
	 * abFlashEn false; when false, refreshSettings hides both flashlight rows.
	 */
	private boolean flashLightEnabled = true;
	/**
	 * Set by the receiver when a disconnect arrives while paused; onResume shows the deferred
	 * dialog and clears it.
	 */
	private boolean disconnectedWhilePaused = false;
	
	/**
	 * Created in loadIntentExtras and closed in cleanup.
	 */
	private DBHelper dbHelper;
	
	// lock guarding activityState and disconnectedWhilePaused
	private byte[] lock = new byte[1];
	
	/**
	 * Defaults to -1 when the extra is missing; the device lookup can then return null, which
	 * makes loadData stop with a toast.
	 */
	private int deviceId;
	private Device device;
	/**
	 * Stays null until the first onPause or onResume; the receiver treats null like Resume and
	 * shows the dialog at once.
	 */
	private ActivityState activityState;
	//UI
	private View channelLayout;
	private TextView channelText;
	private View startupLayout;
	private ImageView startupImage;
	private View detailLayout;
	private ImageView detailImage;
	private View detailParent;
	private View alarmInLayout;
	private TextView alarmInText;
	private View detectLayout;
	private TextView detectText;
	
	private View dejitterLayout;
	private TextView dejitterText;
	private View sensorLayout;
	private ImageView sensorImage;
	private View flashlightLayout;
	private ImageView flashlightImage;
	private View flashlightDelayLayout;
	private TextView flashlightDelayText;
	private View recordLayout;
	private ImageView recordImage;
	private View recordDelayLayout;
	private TextView recordDelayText;
	private View recordChannelLayout;
	private TextView recordChannelText;
	private View alarmOutLayout;
	private ImageView alarmOutImage;
	private View alarmOutDelayLayout;
	private TextView alarmOutDelayText;
	private View alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	private View snapLayout;
	private ImageView snapImage;
	private View snapChannelChooseLayout;
	private TextView snapChannelText;
	
	/**
	 * The slide-out animation carries a listener that hides detailParent when it ends, so the
	 * detail block collapses only after the animation finishes.
	 */
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	
	//Mode
	private boolean alarmInMulti = true;
	/**
	 * Initialised from alarmInfo.nChannelID; a value of -1 is turned into 0 before it is used as
	 * an index into alarmInNames.
	 */
	private int channelId = 0;
	/**
	 * Position in alarmInNames of the selected input; kept across a channel change so the same
	 * input is shown after the reload.
	 */
	private int alarmInIndex = 0;
	/**
	 * Boxed counts from the intent; loadData uses alarmInCount to choose the layout (more than 1
	 * means multi) and both counts to size the name arrays.
	 */
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;

	/**
	 * Channel names of the device from ChannelManager; the record and snapshot masks hold indices
	 * into this array.
	 */
	private String[] channelNames;
	/**
	 * Labels "<alarm in> 01".. "<alarm in> NN", one for each alarm input; used for the channel
	 * text and both input pickers.
	 */
	private String[] alarmInNames;
	/**
	 * Built once, either by loadData or lazily by showAlarmOutChannelNames; both the alarm-out
	 * picker and the alarm-out label read it.
	 */
	private String[] alarmOutNames;
	
	/**
	 * A dvrType of 20 lowers the dejitter maximum from 600 to 100 seconds.
	 */
	private int dvrType;
	
	/**
	 * The field is initialised while the activity is constructed on the main thread, so this
	 * Handler uses the main looper; messages posted during onCreate run only after onCreate
	 * returns, which means after initViews has found every view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Posted messages can arrive after finish(); touching the views then is skipped.
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
			case CONFIG_DATA_CONFIG:
				int temp = msg.arg1;
				int tempIndex = msg.arg2;
				refreshSettings(temp, tempIndex);
				break;
			case CONFIG_DATA_PREPARE:
				applyMultiInputLayout();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // loadIntentExtras has to run first, because loadData needs alarmInfo, device and the
        // counts; loadData can run before initViews because its refresh is only posted, except
        // that initViews reads channelNames, which loadData has already filled.
        loadIntentExtras();
		setContentView(com.mm.android.direct.cspssplus.R.layout.alarm_motion_config);
		loadData();
		initViews();
        // Only the "disconnect" action is handled; the receiver is unregistered after the first
        // disconnect or in cleanup.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        receiver = new Broadcast();
        registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		// exitPage also calls cleanup; the receiver is unregistered only while the field is
		// non-null, so a second call does not unregister it again.
		cleanup();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Guarded so the receiver never reads a half-updated state together with
		// disconnectedWhilePaused.
		synchronized (lock) {
			activityState = ActivityState.Pause;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		synchronized (lock) {
			activityState = ActivityState.Resume;
			// A disconnect that arrived while paused is shown now, and the flag is cleared so it
			// is shown only once.
			if(disconnectedWhilePaused){
				disconnectedWhilePaused = false;
				showMessageDialog(com.mm.logic.R.string.dev_state_disconnected, true);
			}
		}
		// Registered again on every resume so query and save results are delivered to this
		// activity.
		AlarmNetModule.getInstance().setCallBack(this);
		super.onResume();
	}
	
	@Override 
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied; a cancelled sub-screen leaves alarmInfo unchanged.
		if (resultCode == Activity.RESULT_OK) {
			final String second = getString(com.mm.logic.R.string.remote_second);
			// Delay defaults to 0 when no data comes back; only the four delay cases read it.
			int delay = 0;
			if(data != null){
				delay = data.getIntExtra("delay", 0);
			}
			
			CFG_ALARM_MSG_HANDLE alarmMsgHandle = alarmInfo.stuEventHandler;
			switch (requestCode) {
			case DEJITTER:
				dejitterText.setText(delay + second);
				alarmMsgHandle.nEventLatch = (int) delay;
				break;
			case FLASHLIGHT_DELAY:
				flashlightDelayText.setText(delay + second);
				alarmMsgHandle.nFlashLatch = (int) delay;
				break;
			case RECORD_DELAY:
				recordDelayText.setText(delay + second);
				alarmMsgHandle.nRecordLatch = (int) delay;
				break;
			case ALARMOUT_DELAY:
				alarmOutDelayText.setText(delay + second);
				alarmMsgHandle.nAlarmOutLatch = (int) delay;
				break;
			case RECORD_CHANNEL_CHOOSE:{
				if(null != data){
					int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
					// The chosen indices are turned into the device mask, with the current mask
					// passed in; the ab flag is raised only when at least one channel was chosen,
					// so an empty choice leaves it as it was.
					int[] mask = StringUtility.intArrayToMask(usefulChannel, alarmMsgHandle.dwRecordMask);
					alarmMsgHandle.dwRecordMask = mask;
					
					if(usefulChannel.length > 0){
						alarmMsgHandle.abRecordMask = true;
					}
					showRecordChannelNames(usefulChannel);
				}
				break;
			}
			case ALARMOUT_CHANNEL_CHOOSE:{
				if(null != data){
					int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
					int[] mask = StringUtility.intArrayToMask(usefulChannel, alarmMsgHandle.dwAlarmOutMask);
					alarmMsgHandle.dwAlarmOutMask = mask;
					
					if(usefulChannel.length > 0){
						alarmMsgHandle.abAlarmOutMask = true;
					}
					showAlarmOutChannelNames(usefulChannel);
				}
				break;
			}
			case DEV_CHN_CHOOSE:{
				if(null != data){
					// Switching channel reloads the configuration from the device (isFirst false),
					// so the rows are refreshed only when onAlarmNetInfo answers.
					channelId = data.getIntExtra("channelNum", 0);
					loadChannelConfig(channelId,alarmInIndex,false);
				}
				break;
			}
			case SENSOR_CHOOSE:{
				if(null != data){
					// Changing the input refreshes the rows from the alarmInfo already held, with
					// no device query.
					int index = data.getIntExtra("channelNum", 0);
					alarmInText.setText(alarmInNames[index]);
					alarmInIndex=index;
					refreshSettings(channelId,alarmInIndex);
				}
				break;
			}
			case SNAP_CHANNEL_CHOOSE:{
				if(null != data){
					int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
					int[] mask = StringUtility.intArrayToMask(usefulChannel, alarmMsgHandle.dwSnapshot);
					alarmMsgHandle.dwSnapshot = mask;
					
					if(usefulChannel.length > 0){
						alarmMsgHandle.abSnapshot = true;
					}
					showSnapChannelNames(usefulChannel);
				}
				break;
			}
			case DETECT_TIME_SET:
				if(data != null){
					// The list comes back in the same 42-entry, row-major order that
					// openDetectActivity sent.
					ArrayList<String> time = data.getStringArrayListExtra("time");
					parseTimeSections(time);
				}
				break;
			default:
				break;
			}
		}
	}

    /**
     * Reads the launch extras and prepares the helper and animations; the "alamrNetInfo" extra is
     * required, since its nChannelID is read right away.
     */
    private void loadIntentExtras() {
    	UIUtility.initSnapshotDirAndConfig(this);
        dbHelper = new DBHelper();
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        alarmInfo = (CFG_NETALARMIN_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        channelId = alarmInfo.nChannelID;
        
        device = DeviceManager.instance().getDeviceByID(deviceId);
		slideInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.playmodule.R.anim.push_top_in2);
		slideOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.playmodule.R.anim.push_top_out2);
		// The view is hidden in onAnimationEnd rather than at once, so the slide-out stays visible
		// while it plays.
		slideOutAnimation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				detailParent.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back goes through exitPage so cleanup runs before finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
    		exitPage();
    		return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Finds each row, sets the title with back and save buttons, and gives every row a click
	 * handler that toggles a switch tag or opens a sub-screen; the values themselves are filled
	 * later by refreshSettings.
	 */
	private void initViews(){
		//app_title
		((TextView)findViewById(com.mm.android.playmodule.R.id.title_center)).setText(com.mm.logic.R.string.remote_type_alarm_network);
		ImageView returnView = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
		returnView.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
		returnView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				exitPage();
			}
		});
		ImageView title_right_image = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		title_right_image.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
		title_right_image.setVisibility(View.VISIBLE);
		title_right_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveSettings();
			}
		});
		
		// 通道
		channelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_channel);
		channelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_channel_layout);
		
		channelLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startChannelChoose(DEV_CHN_CHOOSE);
			}
		});

		// 报警使能
		startupImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup);
		startupLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleSwitch(startupImage);
			}
		});

		// 报警输入详细信息
		detailImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail);
		detailLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleDetail();
			}
		});
		
		detailParent = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail_parent);
		alarmInText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_in);
		alarmInLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startChannelChoose(SENSOR_CHOOSE);
			}
		});
		
		// 探测时间设置
		detectText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect);
		detectLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openDetectActivity();
			}
		});

		// 去抖时间
		dejitterText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter);
		dejitterLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For example, dvrType 20 opens the picker with range 0–100; any other type uses
				// 0–600.
				int maxDelay = 20 == dvrType ? 100 : 600;
				int delay = alarmInfo.stuEventHandler.nEventLatch;
				startDelaySetting(DEJITTER, delay, 0, maxDelay, getString(com.mm.logic.R.string.remote_dejitter));
			}
		});
		// The dejitter and sensor rows are hidden, but refreshSettings still sets the sensor
		// switch and saveSettings still writes nAlarmType from it.
		dejitterLayout.setVisibility(View.GONE);

		// 触发方式
		sensorImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor);
		sensorLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleSwitch(sensorImage);
			}
		});
		sensorLayout.setVisibility(View.GONE);

		// 补光灯
		flashlightImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flash_light);
		flashlightLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_layout);
		flashlightLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleSwitch(flashlightImage);
			}
		});

		// 补光灯延时
		flashlightDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay);
		flashlightDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay_layout);
		flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nFlashLatch;
				// Flashlight and record delays use the range 10–300 seconds; the alarm-out delay
				// below uses 0–300.
				startDelaySetting(FLASHLIGHT_DELAY, delay, 10, 300, getString(com.mm.logic.R.string.remote_delay));
			}
		});

		// 录像
		recordImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record);
		recordLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleSwitch(recordImage);
			}
		});
		
		// 录像延迟
		recordDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay);
		recordDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nRecordLatch;
				startDelaySetting(RECORD_DELAY, delay, 10, 300, getString(com.mm.logic.R.string.remote_delay));
			}
		});
		
		// 录像通道
		recordChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel);
		recordChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startChannelChoose(RECORD_CHANNEL_CHOOSE);
			}
		});

		// 报警输出
		alarmOutImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout);
		alarmOutLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleSwitch(alarmOutImage);
			}
		});
		
		// 输出延迟
		alarmOutDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
				startDelaySetting(ALARMOUT_DELAY, delay, 0, 300, getString(com.mm.logic.R.string.remote_delay));
			}
		});
		
		// 输出通道
		alarmOutChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startChannelChoose(ALARMOUT_CHANNEL_CHOOSE);
			}
		});
		
		// 抓拍
		snapImage = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.snap_channel);
		snapLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleSwitch(snapImage);
			}
		});
		
		//抓拍选择通道
		snapChannelChooseLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startChannelChoose(SNAP_CHANNEL_CHOOSE);
			}
		});
		
		// A device with exactly one channel has nothing to choose, so the snapshot channel picker
		// is hidden.
		if(channelNames != null && channelNames.length == 1){
			snapChannelChooseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills every row from alarmInfo: the channel is an index into alarmInNames (channel 2 shows
	 * "<alarm in> 03"), and the switches get "on"/"off" tags that saveSettings reads back.
	 */
	private void refreshSettings(final int channel, final int index) {
		CFG_ALARM_MSG_HANDLE alarmMsgHandle = alarmInfo.stuEventHandler;
		
		//channel
		channelText.setText(alarmInNames[channel]);

		// alarm enable
		setSwitchState(startupImage, alarmInfo.bEnable);
		
		// alarm detail
		String sensorStr = getString(com.mm.logic.R.string.remote_alarm_in);
		// The number is 1-based and zero-padded: index 0 gives " 01", index 9 gives " 10".
		alarmInText.setText(sensorStr + String.format(Locale.US, " %02d", index + 1));
		
		final String second = getString(com.mm.logic.R.string.remote_second);

		// detect
		detectText.setText("");

		// dejitter
		int delay = alarmMsgHandle.nEventLatch;
		dejitterText.setText(String.valueOf(delay) + second);

		// sensor
		int type = alarmInfo.nAlarmType;
		// nAlarmType 1 shows the sensor switch as on; saveSettings writes 1 or 0 back.
		boolean sensor = type == 1;
		setSwitchState(sensorImage, sensor);
		
		// flashlight enable
		if (flashLightEnabled) {
			setSwitchState(flashlightImage, alarmMsgHandle.bFlashEnable);
			// flashlight delay
			flashlightDelayText.setText(alarmMsgHandle.nFlashLatch + second);
		} else {// hide flashlight related views
			flashlightLayout.setVisibility(View.GONE);
			flashlightDelayLayout.setVisibility(View.GONE);
		}	
		
		// record enable
		setSwitchState(recordImage, alarmMsgHandle.bRecordEnable);
		
		// record delay
		recordDelayText.setText(alarmMsgHandle.nRecordLatch + second);
		
		// record channel
		showRecordChannelNames(StringUtility.getUseFulChns(alarmMsgHandle.dwRecordMask));
		
		// alarmout enable
		setSwitchState(alarmOutImage, alarmMsgHandle.bAlarmOutEn);
		
		// alarmout delay
		alarmOutDelayText.setText(alarmMsgHandle.nAlarmOutLatch + second);
		
		// alarmout channel
		showAlarmOutChannelNames(StringUtility.getUseFulChns(alarmMsgHandle.dwAlarmOutMask));
		
		// snap channel
		showSnapChannelNames(StringUtility.getUseFulChns(alarmMsgHandle.dwSnapshot));
		
		//snap 
		setSwitchState(snapImage, alarmMsgHandle.bSnapshotEn);
	}
	
	/**
	 * Joins the names of the given channel indices, each followed by a space, skipping indices
	 * past the end of channelNames; for example [0,2] with names A,B,C gives "A C ".
	 */
	private void showRecordChannelNames(final int[] channelsIndex) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < channelsIndex.length; i++) {
			int index = channelsIndex[i];
			if (index < channelNames.length) {
				sb.append(channelNames[index] + " ");
			}
		}
		recordChannelText.setText(sb.toString());
	}
	
	/**
	 * Same join as the record label, but writes to the snapshot channel text.
	 */
	private void showSnapChannelNames(final int[] channelsIndex) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < channelsIndex.length; i++) {
			int index = channelsIndex[i];
			if (index < channelNames.length) {
				sb.append(channelNames[index] + " ");
			}
		}
		snapChannelText.setText(sb.toString());
	}
	

	/**
	 * If alarmOutNames is still null it is built from these indices; if it is still null after
	 * that (an empty list), the label is left unchanged.
	 */
	private void showAlarmOutChannelNames(final int[] channelsIndex) {
		if(null == alarmOutNames){
			initAlarmOutNames(channelsIndex);
		}
		if(null == alarmOutNames){
			return;
		}
		
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < channelsIndex.length; i++) {
			int index = channelsIndex[i];
			if (index < alarmOutNames.length) {
				sb.append(alarmOutNames[index] + " ");
			}
		}
		alarmOutChannelText.setText(sb.toString());
	}
	
	/**
	 * With a single alarm input, the channel selector and both channel-choice rows are hidden, and
	 * the record delay row gets the last-row background so the table still ends cleanly.
	 */
	private void applyMultiInputLayout() {
		if(!alarmInMulti){
			channelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(com.mm.logic.R.drawable.table_last_item );
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The tag string is the state saveSettings reads; setSelected only drives the switch drawable.
	 */
	private void setSwitchState(final ImageView imageView, final boolean isOpen) {
		if (isOpen) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * Any tag other than "off" (normally "on") flips to off, and "off" flips to on.
	 */
	private void toggleSwitch(final ImageView imageView) {
		if (imageView.getTag().equals("off")) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * Opening makes the block visible before sliding it in; closing only starts the slide-out,
	 * whose listener hides the block at the end.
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
	 * A size of 0 produces an empty array; names start at 01.
	 */
	private void initAlarmInNames(final int size) {
		String sensorStr = getString(com.mm.logic.R.string.remote_alarm_in);
		alarmInNames = new String[size];
		for (int i = 0; i < size; i++) {
			String sensorName = sensorStr + String.format(Locale.US, " %02d", i + 1);
			alarmInNames[i] = sensorName;
		}
	}
	
	/**
	 * Names are numbered with the index values themselves rather than their positions; loadData
	 * passes 1..count, so a count of 2 gives "<out> 01" and "<out> 02". An empty array leaves
	 * alarmOutNames as it was.
	 */
	private void initAlarmOutNames(final int[] channelsIndex) {
		int outputSize = channelsIndex.length;
		if(outputSize>0){
			String outStr = getString(com.mm.logic.R.string.fun_alarm_out);
			alarmOutNames = new String[outputSize];
			for (int i = 0; i < outputSize; i++) {
				String sensorName = outStr + String.format(Locale.US, " %02d", channelsIndex[i]);
				alarmOutNames[i] = sensorName;
			}
		}
	}

	/**
	 * Flattens the 7×6 schedule row by row into 42 strings "mask HH:MM:SS-HH:MM:SS"; for example
	 * mask 1 from 08:00:00 to 17:30:00 gives "1 08:00:00-17:30:00". parseTimeSections reads them
	 * back by the index i*6+j, so both must keep this order and format.
	 */
	private void openDetectActivity() {
		ArrayList<String> time = new ArrayList<String>();
		CFG_TIME_SECTION[][] timeSections = alarmInfo.stuTimeSection;
		for(int i = 0;i < 7; i++){
			for(int j = 0; j < 6; j++){
				String t = String.format(Locale.US,"%d %02d:%02d:%02d-%02d:%02d:%02d",timeSections[i][j].dwRecordMask,
														  timeSections[i][j].nBeginHour,timeSections[i][j].nBeginMin,timeSections[i][j].nBeginSec,
														  timeSections[i][j].nEndHour,timeSections[i][j].nEndMin,timeSections[i][j].nEndSec);
				time.add(t);
			}
		}
		
		Intent intent = new Intent();
		intent.setClass(AlarmNetActivity.this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", time);
		goToActivityForResult(intent, DETECT_TIME_SET);
	}
	
	/**
	 * Sends the current value and its allowed range; DelaySettingActivity returns the new value in
	 * the "delay" extra, which onActivityResult reads.
	 */
	private void startDelaySetting(int requestCode,int delay,int min,int max,String title){
		Intent intent = new Intent();
		intent.setClass(AlarmNetActivity.this, DelaySettingActivity.class);
		intent.putExtra("delay", delay);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", title);
		goToActivityForResult(intent, requestCode);
	}

	
	/**
	 * Chooses the preselected indices and the label array for each picker; the two input pickers
	 * also pass type 100 with a one-element preselection, and their result comes back as
	 * "channelNum".
	 */
	private void startChannelChoose(int requestCode){
		Intent intent = new Intent();
		CFG_ALARM_MSG_HANDLE alarmMsgHandle = alarmInfo.stuEventHandler;
		// This local shadows the field; each case sets it to the array matching the picker.
		String[] channelNames = null;
		int[] usefulChannel = null;
		switch (requestCode) {
		case RECORD_CHANNEL_CHOOSE: {
			usefulChannel = StringUtility.getUseFulChns(alarmMsgHandle.dwRecordMask);
			channelNames = this.channelNames;
			break;
		}
		case ALARMOUT_CHANNEL_CHOOSE: {
			usefulChannel = StringUtility.getUseFulChns(alarmMsgHandle.dwAlarmOutMask);
			channelNames = alarmOutNames;
			break;
		}
		case DEV_CHN_CHOOSE:{
			intent.putExtra("type", 100);
			usefulChannel = new int[]{this.channelId};
			channelNames = this.alarmInNames;
			break;
		}
		case SENSOR_CHOOSE:{
			intent.putExtra("type", 100);
			usefulChannel = new int[]{this.alarmInIndex};
			channelNames = this.alarmInNames;
			break;
		}
		case SNAP_CHANNEL_CHOOSE:{
			usefulChannel = StringUtility.getUseFulChns(alarmMsgHandle.dwSnapshot);
			channelNames = this.channelNames;
			break;
		}
		}
		intent.putExtra("usefulChannel", usefulChannel);
		intent.putExtra("channelNames", channelNames);
		intent.setClass(AlarmNetActivity.this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);	
	}

	/**
	 * Expects at least 42 entries in the order openDetectActivity produced, and overwrites each
	 * time section in place.
	 */
	private void parseTimeSections(final ArrayList<String> times) {
		CFG_TIME_SECTION[][] timeSections = alarmInfo.stuTimeSection;
		for(int i = 0;i < 7; i++){
			for(int j = 0; j < 6; j++){
				String timeStr = times.get(i*6+j);
				parseTimeSection(timeStr, timeSections[i][j]);
			}
		}
	}
	
	/**
	 * Splits on the space, the dash and the colons: "1 08:00:00-17:30:00" gives mask 1, begin
	 * 8/0/0, end 17/30/0. A string not in this shape throws a parse or index exception.
	 */
	private void parseTimeSection(String timeStr,CFG_TIME_SECTION timeSection) {
		String[] part = timeStr.split(" ");
		int recordMask = Integer.parseInt(part[0]);
		String[] timeString = part[1].split("-");
		String[] startTime = timeString[0].split(":");
		String[] endTime = timeString[1].split(":");
		timeSection.dwRecordMask = recordMask;
		timeSection.nBeginHour = Integer.parseInt(startTime[0]);
		timeSection.nBeginMin = Integer.parseInt(startTime[1]);
		timeSection.nBeginSec = Integer.parseInt(startTime[2]);
		timeSection.nEndHour = Integer.parseInt(endTime[0]);
		timeSection.nEndMin = Integer.parseInt(endTime[1]);
		timeSection.nEndSec = Integer.parseInt(endTime[2]);
		
	}
	/**
	 * Without a device it shows a toast and stops, so no names are built and no refresh is posted.
	 */
	private void loadData(){
		if(null == device){
			showToast(com.mm.logic.R.string.common_msg_connect_timeout, 0);
			return;
		}
		
        // More than one input gives the multi layout; 0 or 1 hides the channel rows via
        // CONFIG_DATA_PREPARE.
        if(alarmInCount > 1){
        	alarmInMulti = true;
        }else{
        	alarmInMulti = false;
        }
        handler.sendEmptyMessage(CONFIG_DATA_PREPARE);        

		// The output indices are 1-based: a count of 3 gives [1,2,3].
		int[] alarmOutIndex = new int[alarmOutCount];
		for (int index = 0; index < alarmOutCount; ++index) {
			alarmOutIndex[index] = index + 1;
		}
		initAlarmInNames(alarmInCount);
		initAlarmOutNames(alarmOutIndex);
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        
        // The first display uses the config passed in the intent instead of querying the device.
        loadChannelConfig(channelId, 0, true);
	}
	
	/**
	 * isFirst false shows a wait dialog and queries the device asynchronously, with the answer
	 * arriving in onAlarmNetInfo; isFirst true posts a refresh of the alarmInfo already held.
	 */
	private void loadChannelConfig(int channel,int index,boolean isFirst){
		if(!isFirst){
			showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
			AlarmNetModule.getInstance().queryAlarmNetInfo(device, channel);
		}else{
			// The same flashlight check is made after each device query in onAlarmNetInfo.
			if(!alarmInfo.stuEventHandler.abFlashEn){
				flashLightEnabled = false;
			}
    		Message message = new Message();
    		if(channel == -1){
    			channel = 0;
    		}
    		message.what = CONFIG_DATA_CONFIG;
    		message.arg1 = channel;
    		message.arg2 = index;
    		this.handler.sendMessage(message);	
		}
	}
	
	/**
	 * Only the switch states are copied here; delays, masks and time sections were already written
	 * into alarmInfo by onActivityResult. The wait dialog is hidden in onAlarmNetSet.
	 */
	private void saveSettings(){
		showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
		CFG_ALARM_MSG_HANDLE alarmMsgHandle = alarmInfo.stuEventHandler;
		alarmInfo.bEnable = startupImage.getTag().equals("on");
		alarmInfo.nAlarmType = sensorImage.getTag().equals("on")? 1 : 0;
		alarmMsgHandle.bFlashEnable = flashlightImage.getTag().equals("on");
		alarmMsgHandle.bRecordEnable = recordImage.getTag().equals("on");
		alarmMsgHandle.bAlarmOutEn = alarmOutImage.getTag().equals("on");
		alarmMsgHandle.bSnapshotEn = snapImage.getTag().equals("on");
		AlarmNetModule.getInstance().setAlarmNetInfo(device, channelId, alarmInfo);
	}
	
	/**
	 * Runs on the UI thread because the broadcast receiver can call it; the dialog cannot be
	 * cancelled, and with isFinish set its confirm button leaves the page. Exceptions from
	 * building or showing it are caught and printed.
	 */
	private void showMessageDialog(final int stringId, final boolean isFinish) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing()) {
					return;
				}
				try {
					new CommonAlertDialog.Builder(AlarmNetActivity.this)
							.setMessage(stringId)
							.setCancelable(false)
							.setPositiveButton(
									com.mm.logic.R.string.common_confirm,
									new CommonAlertDialog.OnClickListener() {
										
										public void onClick(final CommonAlertDialog commonAlertDialog,
												final int which) {
											if (isFinish) {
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

    private Broadcast receiver;
    
    /**
     * Called from both onDestroy and exitPage.
     */
    private void cleanup() {
		this.dbHelper.close();
		onCleanup();
		unregisterDisconnectReceiver();
	}
	
	private void exitPage(){
		cleanup();
        finish();	
	}

	/**
	 * Clearing the field after unregistering makes later calls do nothing.
	 */
	private void unregisterDisconnectReceiver() {
	    if (this.receiver != null) {
	        unregisterReceiver(this.receiver);
	        receiver = null;
	    }
	}
    
    /**
     * Handles only the first "disconnect": it shows the dialog now or marks it for onResume, then
     * unregisters itself.
     */
    private class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("disconnect")) {
            	synchronized (lock) {
            		if(activityState == ActivityState.Pause){
            			disconnectedWhilePaused = true;
            		}else{
            			showMessageDialog(com.mm.logic.R.string.dev_state_disconnected, true);
            		}
				}
            	unregisterDisconnectReceiver();
            }
        }
    }
    
	@Override
	public void onAlarmNetInfo(int success, LoginHandle loginHandle, Integer channel,Integer error, CFG_NETALARMIN_INFO cfg) {
		hindProgressDialog();
		if(success==0){
			alarmInfo = cfg;
			if(!alarmInfo.stuEventHandler.abFlashEn){
				flashLightEnabled = false;
			}
    		Message message = new Message();
    		if(channelId == -1){
    			channelId = 0;
    		}
    		message.what = CONFIG_DATA_CONFIG;
    		message.arg1 = channelId;
    		message.arg2 = alarmInIndex;
    		this.handler.sendMessage(message);	
		}else{
			showToast(com.mm.logic.R.string.common_msg_get_cfg_failed, 0);
		}
		
	}
	
	@Override
	public void onAlarmNetSet(int success) {
		hindProgressDialog();
		if(success==0){
			showToast(com.mm.logic.R.string.common_msg_save_cfg_success, 20000);
		}else{
			showToast(com.mm.logic.R.string.common_msg_save_cfg_failed, 0);
		}
		
	}
	
	private void onCleanup() {
		
	}
}
