/*
 * Edits one alarm-input configuration of a device and writes it back through AlarmMotionModule.
 * onCreate takes a CFG_ALARMIN_INFO from the launching intent, builds name arrays for alarm
 * inputs, alarm outputs and video channels, then posts handler messages that hide rows and fill
 * the switches and texts from alarmInfo. Delay, channel and time-section sub-screens return
 * through onActivityResult, which writes straight into alarmInfo.stuEventHandler; switch states
 * are copied into alarmInfo only by saveConfig. Picking another alarm channel asks the module to
 * load it, and onGetResult swaps in the new alarmInfo and repaints. A "disconnect" broadcast shows
 * a closing dialog, held back until onResume while the activity is paused.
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
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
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
import com.mm.buss.cctv.alarmmotion.AlarmMotionModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmMotionActivity extends BaseActivity implements AlarmMotionModule.AlarmMotionCallBack {
	/**
	 * Request codes for the sub-screens; each one is matched both in openChannelChooser or the
	 * click handlers and again in onActivityResult.
	 */
	private final int INTENT_FOR_TIMESETTING_RESULT = 102;
	private final int INTENT_FOR_DEJITTER_RESULT = 103;
	private final int INTENT_FOR_FLASHDELAY_RESULT = 104;
	private final int INTENT_FOR_RECDELAY_RESULT = 105;
	private final int INTENT_FOR_ALRMOUTDELAY_RESULT = 106;
	private final int INTENT_FOR_ALRMCHANNEL_RESULT = 108;
	private final int INTENT_FOR_RECORDCHANNEL_RESULT = 109;
	private final int INTENT_FOR_ALRMINCHANNEL_RESULT = 110;
	private final int INTENT_FOR_ALRMOUTCHANNEL_RESULT = 111;
	private final int INTENT_FOR_ALRMOUTSNAPSHOT_RESULT = 112;
	
	/**
	 * what values understood by handler.
	 */
	private static final int MESSAGE_ALARMOTION_RETURN = 100;
	private static final int MESSAGE_HIDE_UNEFFECTIVE = 101;

	private DBHelper dbHelper;
	private int deviceId;
	private int dvrType;
	private int alarmInCount;
	private int alarmOutCount;
	/**
	 * Comes from the "flashLightInfo" extra and is cleared whenever the loaded event handler has
	 * abFlashEn false; updateAlarmInfo fills the flash rows only while it is true and hides them
	 * otherwise.
	 */
	private boolean flashLightEnabled = true;
	/**
	 * Set by loadChannelsAndSettings to alarmInCount > 1; when false, hideUnusedViews removes the
	 * per-channel rows.
	 */
	private boolean multiAlarmIn = true;
	private Device device;
	/**
	 * Alarm channel currently shown, and the channel saveConfig writes to; starts as
	 * alarmInfo.nChannelID and is replaced in onGetResult.
	 */
	private int channelId = 0;
	/**
	 * Zero-based index into alarmInNames for the alarm-in row; it is shown 1-based, so 0 reads as
	 * " 01".
	 */
	private int alarmInChannel = 0;
	/**
	 * Channel picked in the chooser, held until onGetResult reads it; -1 is mapped to 0 there.
	 */
	private int requestedChannelId = 0;
	private View alarmChannelLayout;
	private View alarmStartupLayout;
	private View alarmDetailLayout;
	private View alarmInLayout;
	private View alarmDetectLayout;
	private View dejitterLayout;
	private View sensorLayout;
	private View flashLayout;
	private View flashDelayLayout;
	private View recordLayout;
	private View recordDelayLayout;
	private View recordChannelLayout;
	private View alarmOutLayout;
	private View alarmOutDelayLayout;
	private View alarmOutChannelLayout;
	private View snapLayout;
	private View snapChannelLayout;
	private TextView alarmChannelText;
	private TextView alarmInText;
	private TextView alarmDetectText;
	private TextView dejitterText;
	private TextView flashDelayText;
	private TextView recordDelayText;
	private TextView recordChannelText;
	private TextView alarmOutDelayText;
	private TextView alarmOutChannelText;
	private TextView snapChannelText;
	private ImageView alarmStartupSwitch;
	private ImageView alarmDetailSwitch;
	private ImageView sensorSwitch;
	private ImageView flashSwitch;
	private ImageView recordSwitch;
	private ImageView alarmOutSwitch;
	private ImageView snapSwitch;
	private Animation slideInAnim;
	private Animation slideOutAnim;
	private View alarmDetailParent;
	/**
	 * Configuration being edited; onActivityResult mutates it in place, and a successful load
	 * replaces it whole.
	 */
	private CFG_ALARMIN_INFO alarmInfo;
	/**
	 * Video channel names for the device, indexed by the channel numbers decoded from record and
	 * snapshot masks.
	 */
	private String[] channelNames;
	private String[] alarmInNames;
	private String[] alarmOutNames;
	private BroadcastReceiver disconnectReceiver;
	/**
	 * Set when a disconnect arrives while paused so that onResume shows the dialog instead.
	 */
	private boolean pendingDisconnect = false;
	
	/**
	 * Monitor guarding state and pendingDisconnect between the lifecycle callbacks and the
	 * receiver.
	 */
	private byte[] stateLock = new byte[1];

	private ActivityState state;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages run on
	 * that thread's looper; view updates are routed through it and skipped once the activity is
	 * finishing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_HIDE_UNEFFECTIVE:
				hideUnusedViews();
				break;
			case MESSAGE_ALARMOTION_RETURN:
				// arg1 indexes alarmInNames for the channel row, arg2 is the alarm-in index.
				int channel = msg.arg1;
				int alarmInChannel = msg.arg2;
				updateAlarmInfo(channel, alarmInChannel);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because loadChannelsAndSettings needs device, the counts and
		// alarmInfo. loadChannelsAndSettings only posts handler messages, which run after onCreate
		// returns, by which time initViews has looked up every view.
		initData();
		setContentView(com.mm.android.direct.cspssplus.R.layout.alarm_motion_config);
		loadChannelsAndSettings();
		initViews();
		registerDisconnectRecevier();
	}
	
	@Override
	protected void onDestroy() {
		// release also runs from exit; unregisterDisconnectReceiver checks for null, so the second
		// call does not unregister the receiver again.
		release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Marks the pause so the disconnect receiver defers its dialog rather than showing it over
		// a hidden activity.
		synchronized (stateLock) {
			state = ActivityState.Pause;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A disconnect received during the pause is shown now, and the dialog's button closes the
		// screen.
		synchronized (stateLock) {
			state = ActivityState.Resume;
			if (pendingDisconnect) {
				pendingDisconnect = false;
				showMessageDialog(com.mm.logic.R.string.dev_state_disconnected, true);
			}
		}
		// Registered on every resume so that the shared module reports load and save results to
		// this instance.
		AlarmMotionModule.getInstance().setCallBack(this);
		super.onResume();
	}


	/* 接收其他activity fanhui */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only confirmed results are applied. delay falls back to 0 when no data comes back; a
		// returned 30 is shown as "30" followed by the seconds string.
		if (resultCode == RESULT_OK) {
			String unit = getString(com.mm.logic.R.string.remote_second);
			int delay = 0;
			if (null != data) {
				delay = data.getIntExtra("delay", 0);
			}
			// Alias into alarmInfo, so the assignments below survive until saveConfig, unless a
			// later successful load replaces alarmInfo.
			CFG_ALARM_MSG_HANDLE event = alarmInfo.stuEventHandler;
			switch (requestCode) {
			case INTENT_FOR_TIMESETTING_RESULT:
				if (null != data) {
					// The list must hold the 42 strings in the order and format built by
					// openTimeSectionSettings.
					ArrayList<String> tmp = data.getStringArrayListExtra("time");
					parseTimeSections(tmp);
				}
				break;
			case INTENT_FOR_DEJITTER_RESULT:
				dejitterText.setText(delay + unit);
				int event_latch = delay;
				event.nEventLatch = event_latch;
				break;
			case INTENT_FOR_FLASHDELAY_RESULT:
				flashDelayText.setText(delay + unit);
				int flash_delay = delay;
				event.nFlashLatch = flash_delay;
				break;
			case INTENT_FOR_RECDELAY_RESULT:
				recordDelayText.setText(delay + unit);
				int rec_delay = delay;
				event.nRecordLatch = rec_delay;
				break;
			case INTENT_FOR_ALRMOUTDELAY_RESULT:
				alarmOutDelayText.setText(delay + unit);
				int alarm_delay = delay;
				event.nAlarmOutLatch = alarm_delay;
				break;
			case INTENT_FOR_ALRMCHANNEL_RESULT:
				if (null != data) {
					// Saved before the request so that onGetResult knows which channel the loaded
					// data belongs to.
					requestedChannelId = data.getIntExtra("channelNum", 0);
					requestAlarmChannel(requestedChannelId, alarmInChannel, false);
				}
				break;
			case INTENT_FOR_RECORDCHANNEL_RESULT:
				if (null != data) {
					int[] rechannels = data.getIntArrayExtra("usefulChannel");
					// The chosen indices are merged into a mask together with the current mask.
					// abRecordMask is set only for a non-empty choice, so an empty choice leaves
					// the flag as it was.
					event.dwRecordMask = StringUtility
							.intArrayToMask(rechannels, event.dwRecordMask);
					if (rechannels.length > 0) {
						event.abRecordMask = true;
					}
					showRecordChannels(rechannels);
				}
				break;
			case INTENT_FOR_ALRMINCHANNEL_RESULT:
				if (null != data) {
					int alarm_channel = data.getIntExtra("channelNum", 0);
					// Changing the alarm input does not reload from the device; the view is
					// repainted from the current alarmInfo with the same channelId.
					alarmInText.setText(alarmInNames[alarm_channel]);
					alarmInChannel = alarm_channel;
					updateAlarmInfo(channelId, alarmInChannel);
				}
				break;
			case INTENT_FOR_ALRMOUTCHANNEL_RESULT:
				if (null != data) {
					int[] alarmOutChannels = data
							.getIntArrayExtra("usefulChannel");
					event.dwAlarmOutMask = StringUtility.intArrayToMask(
							alarmOutChannels, event.dwAlarmOutMask);
					if (alarmOutChannels.length > 0) {
						event.abAlarmOutMask = true;
					}
					showAlarmOutChannels(alarmOutChannels);
				}
				break;
			case INTENT_FOR_ALRMOUTSNAPSHOT_RESULT:
				if (null != data) {
					int[] snapshotChannel = data
							.getIntArrayExtra("usefulChannel");
					event.dwSnapshot = StringUtility.intArrayToMask(
							snapshotChannel, event.dwSnapshot);
					if (snapshotChannel.length > 0) {
						event.abSnapshot = true;
					}
					showSnapshotChannels(snapshotChannel);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * back up key response
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit so the receiver and DB helper are released, and returns true to
		// consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		UIUtility.initSnapshotDirAndConfig(this);
		dbHelper = new DBHelper();
		// Defaults when extras are missing: flash rows on, deviceId -1, both counts 0.
		flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		// The intent must carry this extra; nChannelID is read from it at once.
		alarmInfo = (CFG_ALARMIN_INFO) getIntent().getSerializableExtra("alarmMotionInfo");
		channelId = alarmInfo.nChannelID;
		// device may be null; loadChannelsAndSettings checks it and stops with a toast.
		device = DeviceManager.instance().getDeviceByID(deviceId);

		slideInAnim = AnimationUtils.loadAnimation(this, com.mm.android.playmodule.R.anim.push_top_in2);
		slideOutAnim = AnimationUtils.loadAnimation(this, com.mm.android.playmodule.R.anim.push_top_out2);
		// Hides the detail panel only when the slide-out animation ends, so it stays visible while
		// sliding away.
		slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				alarmDetailParent.setVisibility(View.GONE);
			}
		});
		
	}

	private void initViews() {

		TextView titleTextView = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
		titleTextView.setText(com.mm.logic.R.string.remote_type_alarm_local);

		ImageView ivBack = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
		ivBack.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlarmMotionActivity.this.exit();
			}
		});

		ImageView ivSave = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		ivSave.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});

		// 报警输入通道
		alarmChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_channel);
		alarmChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChooser(INTENT_FOR_ALRMCHANNEL_RESULT);
			}
		});

		// 报警启动
		alarmStartupSwitch = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup);
		alarmStartupLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup_layout);
		alarmStartupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(alarmStartupSwitch);
			}
		});

		// 报警详细设置
		alarmDetailSwitch = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail);
		alarmDetailLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail_layout);
		alarmDetailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleDetail();
			}
		});
		alarmDetailParent = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail_parent);

		// 报警输入通道
		alarmInText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_in);
		alarmInLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChooser(INTENT_FOR_ALRMINCHANNEL_RESULT);
			}
		});

		// 报警检测配置
		alarmDetectText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect);
		alarmDetectLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect_layout);
		alarmDetectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openTimeSectionSettings();
			}
		});

		// 报警消抖
		dejitterText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter);
		dejitterLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dejitter range is 0 to 100 when dvrType is 20, and 0 to 600 for every other
				// type.
				int max = (20 == dvrType ? 100 : 600);
				CFG_ALARM_MSG_HANDLE event = alarmInfo.stuEventHandler;
				int event_latch = event.nEventLatch;
				openDelaySetting(INTENT_FOR_DEJITTER_RESULT, event_latch, 0,
						max, getString(com.mm.logic.R.string.remote_dejitter));
			}
		});

		// 传感器类型
		sensorSwitch = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor);
		sensorLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(sensorSwitch);
			}
		});

		// 联动闪光灯
		flashSwitch = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flash_light);
		flashLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_layout);
		flashLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(flashSwitch);
			}
		});

		// 闪光灯延时
		flashDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay);
		flashDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay_layout);
		flashDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CFG_ALARM_MSG_HANDLE event = alarmInfo.stuEventHandler; 
				int flash_delay = event.nFlashLatch;
				// Flash delay is limited to 10..300, the same bounds as the record delay.
				openDelaySetting(INTENT_FOR_FLASHDELAY_RESULT, flash_delay, 10,
						300, getString(com.mm.logic.R.string.remote_delay));
			}
		});

		// 联动录像
		recordSwitch = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record);
		recordLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(recordSwitch);
			}
		});
		// 联动录像延时
		recordDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay);
		recordDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CFG_ALARM_MSG_HANDLE event = alarmInfo.stuEventHandler;
				int rec_delay = event.nRecordLatch;
				openDelaySetting(INTENT_FOR_RECDELAY_RESULT, rec_delay, 10,
						300, getString(com.mm.logic.R.string.remote_delay));

			}
		});

		// 录像通道
		recordChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel);
		recordChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChooser(INTENT_FOR_RECORDCHANNEL_RESULT);
			}
		});

		// 联动报警输出
		alarmOutSwitch = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout);
		alarmOutLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutSwitch);
			}
		});

		// 报警输出延时
		alarmOutDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CFG_ALARM_MSG_HANDLE event = alarmInfo.stuEventHandler;
				int delay = event.nAlarmOutLatch;
				// Alarm-out delay allows 0..300, unlike the 10-second minimum of the flash and
				// record delays.
				openDelaySetting(INTENT_FOR_ALRMOUTDELAY_RESULT, delay, 0, 300,
						getString(com.mm.logic.R.string.remote_delay));

			}
		});

		// 报警输出通道
		alarmOutChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChooser(INTENT_FOR_ALRMOUTCHANNEL_RESULT);
			}
		});

		// 报警输出联动抓拍
		snapSwitch = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.snap_channel);
		snapLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(snapSwitch);
			}
		});

		// 报警输出抓拍通道
		snapChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChooser(INTENT_FOR_ALRMOUTSNAPSHOT_RESULT);
			}
		});
		// With exactly one video channel there is nothing to choose, so the snapshot channel row
		// is hidden; with no names loaded it stays visible.
		if (null != channelNames && channelNames.length == 1) {
			// 抓拍配置只有一个通道，隐藏此处item
			snapChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Repaints every row from alarmInfo. channel indexes alarmInNames, and alarmInChannel is
	 * printed 1-based with two digits, so 4 becomes " 05".
	 */
	private void updateAlarmInfo(int channel, int alarmInChannel) {
		CFG_ALARM_MSG_HANDLE event = alarmInfo.stuEventHandler;
		
		alarmChannelText.setText(alarmInNames[channel]);
		boolean startupEnabled = alarmInfo.bEnable;
		setSwitch(alarmStartupSwitch, startupEnabled);

		alarmInText.setText(getString(com.mm.logic.R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInChannel + 1));

		String unit = getString(com.mm.logic.R.string.remote_second);
		alarmDetectText.setText("");

		int dejitter = event.nEventLatch;
		dejitterText.setText(dejitter + unit);

		// Only nAlarmType 1 turns the sensor switch on; saveConfig writes back 1 or 0.
		boolean isSensor = alarmInfo.nAlarmType == 1;
		setSwitch(sensorSwitch, isSensor);

		if (flashLightEnabled) {
			boolean flashEnabled = event.bFlashEnable;
			setSwitch(flashSwitch, flashEnabled);
			int flash_delay = event.nFlashLatch;
			flashDelayText.setText(flash_delay + unit);
		} else {
			// Hidden rows are never made visible again by this method, so they stay hidden after
			// later reloads.
			flashLayout.setVisibility(View.GONE);
			flashDelayLayout.setVisibility(View.GONE);
		}

		boolean recordEnabled = event.bRecordEnable;
		setSwitch(recordSwitch, recordEnabled);

		int rec_delay = event.nRecordLatch;
		recordDelayText.setText(rec_delay + unit);

		// Masks are decoded into channel index arrays before the names are looked up.
		int[] beRecord = StringUtility.getUseFulChns(event.dwRecordMask);
		showRecordChannels(beRecord);

		boolean alarmOutEnabled = event.bAlarmOutEn;
		setSwitch(alarmOutSwitch, alarmOutEnabled);

		int alrmoutdelay = event.nAlarmOutLatch;
		alarmOutDelayText.setText(alrmoutdelay + unit);

		int[] beanOut = StringUtility.getUseFulChns(event.dwAlarmOutMask);
		showAlarmOutChannels(beanOut);

		int[] beSnapshot = StringUtility.getUseFulChns(event.dwSnapshot);
		showSnapshotChannels(beSnapshot);

		boolean snapshotEnabled = event.bSnapshotEn;
		setSwitch(snapSwitch, snapshotEnabled);
	}

	/**
	 * Joins names with trailing spaces and skips indices beyond channelNames; with two names, [0,
	 * 2] shows only channelNames[0] followed by a space.
	 */
	private void showRecordChannels(int[] beRecord) {
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < beRecord.length; i++) {
			if (beRecord[i] < channelNames.length) {
				bf.append(channelNames[beRecord[i]] + " ");

			}
		}
		String str = bf.toString();
		recordChannelText.setText(str);
	}

	private void showSnapshotChannels(int[] beSnapshot) {
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < beSnapshot.length; i++) {
			if (beSnapshot[i] < channelNames.length) {
				bf.append(channelNames[beSnapshot[i]] + " ");

			}
		}
		String str = bf.toString();
		snapChannelText.setText(str);
	}

	/**
	 * Builds the names on demand from the given channels if none exist yet. If alarmOutNames is
	 * still null, for example with zero outputs and an empty selection, the text is left
	 * unchanged.
	 */
	private void showAlarmOutChannels(int[] alarmout) {
		if (null == alarmOutNames) {
			buildAlarmOutNames(alarmout);
		}
		if (null == alarmOutNames) {
			return;
		}
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < alarmout.length; i++) {
			// alarmOutNames is indexed by position, and the index is checked against its length
			// before use.
			if (alarmout[i] < alarmOutNames.length) {
				bf.append(alarmOutNames[alarmout[i]] + " ");
			}
		}
		String str = bf.toString();
		alarmOutChannelText.setText(str);
	}

	private void hideUnusedViews() {
		if (!multiAlarmIn) {
			// 多告警输入时才显示此项
			alarmChannelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout
					.setBackgroundResource(com.mm.logic.R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The "on"/"off" tag is the state that saveConfig and toggleSwitch read; selected only drives
	 * the drawable.
	 */
	private void setSwitch(ImageView switchView, boolean isOn) {
		if (isOn) {
			switchView.setTag("on");
			switchView.setSelected(true);
		} else {
			switchView.setTag("off");
			switchView.setSelected(false);
		}
	}

	/**
	 * Depends on the tag being set beforehand, normally by setSwitch during updateAlarmInfo.
	 */
	private void toggleSwitch(ImageView switchView) {
		if (switchView.getTag().equals("off")) {
			switchView.setTag("on");
			switchView.setSelected(true);
		} else {
			switchView.setTag("off");
			switchView.setSelected(false);
		}
	}

	/**
	 * On opening, the panel is made visible before the slide-in starts. On closing, it is hidden
	 * later by the slide-out listener.
	 */
	private void toggleDetail() {
		if (alarmDetailSwitch.getTag().equals("off")) {
			alarmDetailSwitch.setTag("on");
			alarmDetailSwitch.setSelected(true);
			alarmDetailParent.setVisibility(View.VISIBLE);
			alarmDetailParent.startAnimation(slideInAnim);
		} else {
			alarmDetailSwitch.setTag("off");
			alarmDetailSwitch.setSelected(false);
			alarmDetailParent.startAnimation(slideOutAnim);
		}

	}

	/**
	 * Names are 1-based and zero-padded; a count of 3 gives the base name with " 01", " 02", "
	 * 03".
	 */
	private void buildAlarmInNames(int alarmInCount) {
		String baseName = getString(com.mm.logic.R.string.remote_alarm_in);
		alarmInNames = new String[alarmInCount];
		for (int i = 0; i < alarmInCount; i++) {
			alarmInNames[i] = baseName + String.format(Locale.US, " %02d", i + 1);
		}
	}

	/**
	 * Names use the channel numbers in the array, not positions. loadChannelsAndSettings passes
	 * 1..n, so index 0 is labelled " 01". An empty array leaves alarmOutNames unchanged.
	 */
	private void buildAlarmOutNames(int[] alarmoutChannels) {
		int alarmoutChannel = alarmoutChannels.length;
		if (alarmoutChannel > 0) {
			String baseName = getString(com.mm.logic.R.string.fun_alarm_out);
			alarmOutNames = new String[alarmoutChannel];
			for (int i = 0; i < alarmoutChannel; i++) {
				alarmOutNames[i] = baseName + String.format(Locale.US, " %02d", alarmoutChannels[i]);
			}

		}
	}

	/**
	 * Turns the 7 days × 6 sections into strings of the form mask HH:MM:SS-HH:MM:SS; mask 1 from
	 * 8:00 to 17:30 gives "1 08:00:00-17:30:00". parseTimeSections reads them back in the same
	 * day-major order.
	 */
	private void openTimeSectionSettings() {
		ArrayList<String> timeSections = new ArrayList<String>();
		CFG_TIME_SECTION[][] sections = alarmInfo.stuTimeSection;
		for (int week = 0; week < 7; week++) {
			for (int i = 0; i < 6; i++) {
				String format = "%d %02d:%02d:%02d-%02d:%02d:%02d";
				String timeString = String.format(Locale.US, format,
						sections[week][i].dwRecordMask,
						sections[week][i].nBeginHour,
						sections[week][i].nBeginMin,
						sections[week][i].nBeginSec, sections[week][i].nEndHour,
						sections[week][i].nEndMin, sections[week][i].nEndSec);
				timeSections.add(timeString);
			}
		}
		Intent intent = new Intent();
		intent.setClass(AlarmMotionActivity.this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", timeSections);
		goToActivityForResult(intent, INTENT_FOR_TIMESETTING_RESULT);
	}

	/**
	 * DelaySettingActivity gets the current value and its bounds, and sends the new value back in
	 * the "delay" extra.
	 */
	private void openDelaySetting(int requestCode, int delay, int min, int max,
			String configTitle) {
		Intent intent = new Intent();
		intent.setClass(AlarmMotionActivity.this, DelaySettingActivity.class);
		intent.putExtra("delay", delay);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", configTitle);
		goToActivityForResult(intent, requestCode);
	}

	/**
	 * Preselects the current choice. Both alarm-input choosers pass one current index plus the
	 * "type" extra; the others pass indices decoded from the matching mask. An unmatched code
	 * leaves both extras null.
	 */
	private void openChannelChooser(int requestCode) {
		int[] useFulChannel = null;
		Intent intent = new Intent();
		String[] channelNamesForShow = null;
		CFG_ALARM_MSG_HANDLE event = alarmInfo.stuEventHandler;
		switch (requestCode) {
		case INTENT_FOR_ALRMCHANNEL_RESULT:
			intent.putExtra("type", 100);
			useFulChannel = new int[] { channelId };
			channelNamesForShow = alarmInNames;
			break;
		case INTENT_FOR_RECORDCHANNEL_RESULT:
			useFulChannel = StringUtility.getUseFulChns(event.dwRecordMask);
			channelNamesForShow = channelNames;
			break;
		case INTENT_FOR_ALRMINCHANNEL_RESULT:
			intent.putExtra("type", 100);
			useFulChannel = new int[] { alarmInChannel };
			channelNamesForShow = alarmInNames;
			break;
		case INTENT_FOR_ALRMOUTCHANNEL_RESULT:
			useFulChannel = StringUtility.getUseFulChns(event.dwAlarmOutMask);
			channelNamesForShow = alarmOutNames;
			break;
		case INTENT_FOR_ALRMOUTSNAPSHOT_RESULT:
			useFulChannel = StringUtility.getUseFulChns(event.dwSnapshot);
			channelNamesForShow = channelNames;
			break;
		}
		intent.putExtra("usefulChannel", useFulChannel);
		intent.putExtra("channelNames", channelNamesForShow);
		intent.setClass(AlarmMotionActivity.this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}

	/**
	 * Needs at least 42 entries in day-major order, at index i * 6 + j; day 2, section 3 is entry
	 * 15.
	 */
	private void parseTimeSections(ArrayList<String> timeStr) {
		CFG_TIME_SECTION[][] sections = alarmInfo.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				parseTimeSection(timeStr.get(i * 6 + j), sections[i][j]);
			}
		}

	}

	/**
	 * Splits on the space, the dash and the colons; "1 08:00:00-17:30:00" gives mask 1, begin
	 * 8:0:0 and end 17:30:0. A malformed string throws out of Integer.parseInt or the array
	 * indexing.
	 */
	private void parseTimeSection(String timeString, CFG_TIME_SECTION section) {
		String[] str1 = timeString.split(" ");
		section.dwRecordMask = Integer.parseInt(str1[0]);
		String[] str2 = str1[1].split("-");
		String[] str3 = str2[0].split(":");
		String[] str4 = str2[1].split(":");
		section.nBeginHour = Integer.parseInt(str3[0]);
		section.nBeginMin = Integer.parseInt(str3[1]);
		section.nBeginSec = Integer.parseInt(str3[2]);
		section.nEndHour = Integer.parseInt(str4[0]);
		section.nEndMin = Integer.parseInt(str4[1]);
		section.nEndSec = Integer.parseInt(str4[2]);
	}


	/**
	 * Without a device, only the toast is shown: no names are built and no handler messages are
	 * sent, so the rows keep their layout defaults.
	 */
	private void loadChannelsAndSettings() {
		if (null == device) {
			showToast(com.mm.logic.R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
			return;
		}
		if (this.alarmInCount > 1) {
			multiAlarmIn = true;
		} else {
			multiAlarmIn = false;
		}
		// Queued rather than run directly because initViews has not yet looked up the rows it
		// hides.
		handler.sendEmptyMessage(MESSAGE_HIDE_UNEFFECTIVE);
		// alarm output channels are numbered from 1
		int[] alarmOutChannels = new int[this.alarmOutCount];
		for (int index = 0; index < this.alarmOutCount; index++) {
			alarmOutChannels[index] = index + 1;
		}
		buildAlarmInNames(alarmInCount);
		buildAlarmOutNames(alarmOutChannels);
		// Channel names come from the local channel database by device id, not from the device.
		List<String> cNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
		channelNames = cNames.toArray(new String[0]);
		// The first paint uses the alarmInfo from the intent, with no request to the device, and
		// alarm input 0.
		requestAlarmChannel(channelId, 0, true);
	}

	/**
	 * With setResult false, the channel is loaded from the device and the result arrives in
	 * onGetResult. With true, the current alarmInfo is painted through the handler, with channel
	 * -1 mapped to 0.
	 */
	private void requestAlarmChannel(int channel, int alarmInChannel, boolean setResult) {
		if (!setResult) {
			showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
			AlarmMotionModule.getInstance().loadAlarmMotion(device, channel);
		} else {
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			Message msg = new Message();
			channel = channel == -1 ? 0 : channel;
			msg.what = MESSAGE_ALARMOTION_RETURN;
			msg.arg1 = channel;
			msg.arg2 = alarmInChannel;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Only the switch states are copied here; delays, masks and time sections were already written
	 * by onActivityResult. The outcome arrives in onSetResult.
	 */
	private void saveConfig() {
		showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
		CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuEventHandler;
		boolean startupEnabled = alarmStartupSwitch.getTag().equals("on");
		boolean isSensor = sensorSwitch.getTag().equals("on");
		boolean flashEnabled = flashSwitch.getTag().equals("on");
		boolean recordEnabled = recordSwitch.getTag().equals("on");
		boolean alarmOutEnabled = alarmOutSwitch.getTag().equals("on");
		boolean snapEnabled = snapSwitch.getTag().equals("on");
		
		alarmInfo.bEnable = startupEnabled;
		alarmInfo.nAlarmType = isSensor?1:0;
		stuEventHandler.bFlashEnable = flashEnabled;
		stuEventHandler.bRecordEnable = recordEnabled;
		stuEventHandler.bAlarmOutEn = alarmOutEnabled;
		stuEventHandler.bSnapshotEn = snapEnabled;
		
		AlarmMotionModule.getInstance().setAlarmMotion(device, channelId, alarmInfo);
	}

	/**
	 * Posted to the UI thread because the receiver can call it. It is skipped if the activity is
	 * finishing, and errors from building or showing the dialog are caught and printed.
	 */
	private void showMessageDialog(final int messageId, final boolean finish) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				try {
				new CommonAlertDialog.Builder(AlarmMotionActivity.this)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

						@Override
						public void onClick(CommonAlertDialog dialog,
								int which) {
						if (finish) {
							exit();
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
	 * Listens for the plain "disconnect" action, which is unregistered again after the first one
	 * is handled.
	 */
	private void registerDisconnectRecevier() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		disconnectReceiver = new Broadcast();
		registerReceiver(disconnectReceiver, filter);
	}

	private void exit() {
		release();
		AlarmMotionActivity.this.finish();
	}

	/**
	 * Runs from both exit and onDestroy, so a normal close goes through it twice.
	 */
	private void release() {
		dbHelper.close();
		onRelease();
		unregisterDisconnectReceiver();
	}

	/**
	 * Empty hook called during release.
	 */
	private void onRelease() {
	}

	private void unregisterDisconnectReceiver() {
		if (null != disconnectReceiver) {
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}

	private class Broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// state is null before the first onResume, so a disconnect that early shows the dialog
			// straight away.
			if (intent.getAction().equals("disconnect")) {
				synchronized (stateLock) {
					if (state == ActivityState.Pause) {
						pendingDisconnect = true;
					} else {
						showMessageDialog(com.mm.logic.R.string.dev_state_disconnected, true);
					}
				}
				// Unregistered after the first disconnect so that only one closing dialog appears.
				unregisterDisconnectReceiver();
			}
		}
	}

	private enum ActivityState {
		Resume, Pause
	}

	/**
	 * On success the loaded info replaces alarmInfo, dropping unsaved edits, and channelId becomes
	 * the requested channel (-1 becomes 0) while alarmInChannel is kept. On failure the previous
	 * alarmInfo and channelId stay.
	 */
	@Override
	public void onGetResult(int error, LoginHandle handle, Integer channel, Integer type,
			CFG_ALARMIN_INFO info) {
		hindProgressDialog();
		if (error == 0) {
			alarmInfo = info;
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			Message msg = new Message();
			
			channelId = requestedChannelId == -1 ? 0 : requestedChannelId;
			msg.what = MESSAGE_ALARMOTION_RETURN;
			msg.arg1 = channelId;
			msg.arg2 = alarmInChannel;
			handler.sendMessage(msg);
		} else {
			showToast(com.mm.logic.R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onSetResult(int error) {
		hindProgressDialog();
		if (error == 0) {
			// 20000 is passed to showToast as the duration, not one of the Toast constants used
			// for failures.
			showToast(com.mm.logic.R.string.common_msg_save_cfg_success, 20000);
		} else {
			showToast(com.mm.logic.R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
		}
	}
}
