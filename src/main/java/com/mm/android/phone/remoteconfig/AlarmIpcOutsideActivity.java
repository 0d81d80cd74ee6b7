/*
 * Edits one alarm-input configuration of a device and sends it back to the device. The
 * configuration is held in alarmInfo, a CFG_EXALARMINPUT_INFO taken from the launching intent.
 * onCreate reads the intent extras, builds label arrays and posts handler messages that fill the
 * screen once the views are bound. Each row opens a chooser or delay screen, and onActivityResult
 * writes that screen's result straight into alarmInfo's event handler. On/off rows keep their
 * state in ImageView tags, which saveConfig copies in just before calling AlarmIpcOutsideModule;
 * picking another channel reloads its config through the module, and onGetResult and onSetResult
 * report back. A "disconnect" broadcast shows a dialog that ends the page, and the dialog is held
 * back while the screen is paused.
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
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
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
import com.mm.buss.cctv.alarmipcoutside.AlarmIpcOutsideModule;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Registers itself as the module's callback in onResume, so load results reach onGetResult and
 * save results reach onSetResult.
 */
public class AlarmIpcOutsideActivity extends BaseActivity implements AlarmIpcOutsideModule.AlarmIpcOutsideCallBack {
	private ImageView startupIcon;
	private ImageView detailIcon;
	private TextView channelText;
	private TextView alarmInText;
	private TextView detectText;
	private TextView dejitterText;
	private TextView flashLightDelayText;
	private TextView recordDelayText;
	private TextView recordChannelText;
	private TextView alarmOutDelayText;
	private TextView alarmOutChannelText;
	private ImageView sensorIcon;
	private ImageView flashLightIcon;
	private ImageView recordIcon;
	private ImageView alarmOutIcon;
	private ImageView snapIcon;
	private TextView snapChannelText;
	private View channelLayout;
	private View alarmInLayout;
	private View dejitterLayout;
	private View flashLightDelayLayout;
	private View recordDelayLayout;
	private View recordChannelLayout;
	private View alarmOutChannelLayout, snapLayout, snapChannelChooseLayout;
	private View startupLayout;
	private View detailLayout;
	private View detailParent;
	private View detectLayout;
	private View sensorLayout;
	private View flashLightLayout;
	private View recordLayout;
	private View alarmOutLayout;
	private View alarmOutDelayLayout;
	/** 是否显示报警输入通道 */
	private boolean showAlarmInChannel = true;
	/**
	 * Working copy that every row handler edits in place and that saveConfig sends whole;
	 * onGetResult replaces it when another channel's config loads.
	 */
	private CFG_EXALARMINPUT_INFO alarmInfo;
	private Device device;
	/** 设备id */
	private int deviceId;
	/**
	 * Starts as the channel from the intent's config and is replaced when the config of another
	 * picked channel has been loaded.
	 */
	private int channelId = 0;
	/** Channel picked in the chooser whose config is being loaded. */
	private int pendingChannelId = 0;

	/**
	 * channelNames is indexed by channel number, alarmInNames by alarm input index, and
	 * alarmOutNames by position in the index list it was built from.
	 */
	private String[] channelNames, alarmInNames, alarmOutNames;
	private Animation pushInAnimation;
	private Animation pushOutAnimation;
	/**
	 * Request codes passed to goToActivityForResult and matched in onActivityResult, so each must
	 * stay distinct from the others.
	 */
	private final static int REQUEST_CODE_DETECT_TIME = 102;
	private final static int DEJITTER_DELAY = 103;
	private final static int FLASH_DELAY = 104;
	private final static int RECORD_DELAY = 105;
	private final static int ALARM_OUT_DELAY = 106;
	private final static int REQUEST_CODE_CHANNEL_CHOOSER = 108;
	private final static int RECORD_CHANNEL = 109;
	private final static int REQUEST_CODE_ALARM_IN_CHOOSER = 110;
	private final static int REQUEST_CODE_ALARM_OUT_CHANNEL_CHOOSER = 111;
	private final static int REQUEST_CODE_SNAP_CHANNEL_CHOOSER = 112;
	/**
	 * GET_CONFIG and HIDDEN_ROW are message codes for handler, not request codes.
	 */
	private final static int GET_CONFIG = 100;
	private final static int HIDDEN_ROW = 101;
	/**
	 * A value of 20 narrows the dejitter range's maximum from 600 to 100.
	 */
	private int dvrType = 0;
	private DBHelper dbHelper;
	/** 报警输入个数 */
	private Integer alarmInCount = 0;
	/** 报警输出个数 */
	private Integer alarmOutCount = 0;
	private Broadcast broadcast;
	/** 是否支持闪光灯属性 */
	private boolean flashLightSupported = true;
	/** 断开连接广播是否已接收 */
	private boolean disconnectPending = false;
	/** activityState 与 disconnectPending 的同步锁 */
	private byte[] stateLock = new byte[1];
	/**
	 * Index of the alarm input whose label is shown; it starts at 0 and is passed as arg2 of every
	 * GET_CONFIG message.
	 */
	private int alarmInIndex = 0;
	/**
	 * Null until the first onPause or onResume; Broadcast treats null like Resume and shows its
	 * dialog at once.
	 */
	private ActivityState activityState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because loadConfig needs device, the counts and alarmInfo that
		// it reads from the intent.
		initData();
		setContentView(com.mm.android.direct.cspssplus.R.layout.alarm_motion_config);
		// loadConfig runs before initViews because initViews reads channelNames. The messages
		// loadConfig posts are handled only after onCreate returns, and by then initViews has
		// bound the views that hideUnusedRows and refreshUi touch.
		loadConfig();
		initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		broadcast = new Broadcast();
		// unregisterBroadcast sets broadcast to null after unregistering, so any later call skips
		// it.
		registerReceiver(broadcast, filter);
	}

	@Override
	protected void onDestroy() {
		// exitPage also runs closeAll, so closeAll can run twice; the null check in
		// unregisterBroadcast keeps the second unregister from happening.
		closeAll();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The lock is shared with Broadcast.onReceive, so a disconnect either sees Pause and sets
		// the flag, or shows its dialog.
		synchronized (stateLock) {
			activityState = ActivityState.Pause;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		synchronized (stateLock) {
			activityState = ActivityState.Resume;
			// A disconnect that arrived while the screen was paused is shown once here, and the
			// flag is cleared.
			if (disconnectPending) {
				disconnectPending = false;
				showErrorDialog(com.mm.logic.R.string.dev_state_disconnected, true);
			}
		}
		AlarmIpcOutsideModule.getInstance().setCallBack(this);
		super.onResume();
	}

	private void initData() {
		UIUtility.initSnapshotDirAndConfig(this);
		dbHelper = new DBHelper();
		// Defaults to true. requestConfig and onGetResult may later turn it off when abFlashEn is
		// false, but nothing here turns it back on.
		flashLightSupported = getIntent().getBooleanExtra("flashLightInfo", true);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		// The intent must carry this extra, because channelId is read from it on the next line.
		alarmInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
		channelId = alarmInfo.stuAlarmIn.nChannelID;
		// May be null. loadConfig then shows a toast and stops before the name arrays and
		// channelNames are built.
		device = DeviceManager.instance().getDeviceByID(deviceId);
		pushInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.playmodule.R.anim.push_top_in2);
		pushOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.playmodule.R.anim.push_top_out2);
		// The slide-out panel is hidden only when its animation ends, so it stays visible while
		// sliding; toggleDetail makes it visible before sliding in.
		pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				detailParent.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back goes through exitPage so closeAll runs before finish, and returning true
			// consumes the key.
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		TextView title = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
		title.setText(com.mm.logic.R.string.remote_type_alarm_ipc_outside);
		ImageView left = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
		left.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
		ImageView right = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		right.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {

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
				openChannelChooser(REQUEST_CODE_CHANNEL_CHOOSER);
			}
		});
		startupIcon = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup);
		startupLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(startupIcon);
			}
		});
		detailIcon = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detail);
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
				openChannelChooser(REQUEST_CODE_ALARM_IN_CHOOSER);
			}
		});
		detectText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect);
		detectLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetectSchedule();
			}
		});
		dejitterText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter);
		dejitterLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dejitter range is 0 to 600, or 0 to 100 when dvrType is 20, and the picker
				// opens at the current nEventLatch.
				int rangeMax = 20 == dvrType ? 100 : 600;
				int progress = alarmInfo.stuAlarmIn.stuEventHandler.nEventLatch;
				openDelaySetting(DEJITTER_DELAY, progress, 0, rangeMax,
						getString(com.mm.logic.R.string.remote_dejitter));
			}
		});
		sensorIcon = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor);
		sensorLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(sensorIcon);
			}
		});
		flashLightIcon = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flash_light);
		flashLightLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_layout);
		flashLightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(flashLightIcon);
			}
		});
		flashLightDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay);
		flashLightDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_flashlight_delay_layout);
		flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int progress = alarmInfo.stuAlarmIn.stuEventHandler.nFlashLatch;
				// Flash and record delays use a range of 10 to 300; the alarm-out delay below
				// starts at 0 instead.
				openDelaySetting(FLASH_DELAY, progress, 10, 300, getString(com.mm.logic.R.string.remote_delay));
			}
		});
		recordIcon = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record);
		recordLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(recordIcon);
			}
		});
		recordDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay);
		recordDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int progress = alarmInfo.stuAlarmIn.stuEventHandler.nRecordLatch;
				openDelaySetting(RECORD_DELAY, progress, 10, 300, getString(com.mm.logic.R.string.remote_delay));
			}
		});
		recordChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel);
		recordChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(RECORD_CHANNEL);
			}
		});
		alarmOutIcon = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout);
		alarmOutLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutIcon);
			}
		});
		alarmOutDelayText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int progress = alarmInfo.stuAlarmIn.stuEventHandler.nAlarmOutLatch;
				openDelaySetting(ALARM_OUT_DELAY, progress, 0, 300, getString(com.mm.logic.R.string.remote_delay));
			}
		});
		alarmOutChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(REQUEST_CODE_ALARM_OUT_CHANNEL_CHOOSER);
			}
		});
		snapIcon = (ImageView) findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.snap_channel);
		snapLayout = findViewById(com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(snapIcon);
			}
		});
		snapChannelChooseLayout = findViewById(
				com.mm.android.direct.cspssplus.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChooser(REQUEST_CODE_SNAP_CHANNEL_CHOOSER);
			}
		});
		// 设备不存在时 channelNames 未加载
		if (channelNames != null && channelNames.length == 1) {
			snapChannelChooseLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Writes every row from the current alarmInfo. channelId indexes channelNames, and alarmInid
	 * affects only the alarm-input label: 0 gives " 01". No config is fetched here.
	 */
	private void refreshUi(int channelId, int alarmInid) {
		CFG_ALARM_MSG_HANDLE event = alarmInfo.stuAlarmIn.stuEventHandler;
		channelText.setText(channelNames[channelId]);
		setSwitch(startupIcon, alarmInfo.stuAlarmIn.bEnable);
		alarmInText.setText(getString(com.mm.logic.R.string.remote_alarm_in)
				+ String.format(Locale.US, " %02d", alarmInid + 1));
		String second = getString(com.mm.logic.R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(event.nEventLatch) + second);
		// The sensor switch is on only when nAlarmType is 1; saveConfig writes back 1 or 0 from
		// the tag.
		boolean sensorEnable = alarmInfo.stuAlarmIn.nAlarmType == 1;
		setSwitch(sensorIcon, sensorEnable);
		if (flashLightSupported) {
			setSwitch(flashLightIcon, event.bFlashEnable);
			flashLightDelayText.setText(event.nFlashLatch + second);
		} else {
			flashLightLayout.setVisibility(View.GONE);
			flashLightDelayLayout.setVisibility(View.GONE);
		}
		setSwitch(recordIcon, event.bRecordEnable);
		recordDelayText.setText(event.nRecordLatch + second);
		// Each mask is turned into a list of indices that the show methods below use to index
		// their name arrays.
		int[] useFulRecordMask = StringUtility.getUseFulChns(event.dwRecordMask);
		showRecordChannels(useFulRecordMask);
		setSwitch(alarmOutIcon, event.bAlarmOutEn);
		alarmOutDelayText.setText(event.nAlarmOutLatch + second);
		int[] useFulAlarmOutMask = StringUtility.getUseFulChns(event.dwAlarmOutMask);
		showAlarmOutChannels(useFulAlarmOutMask);
		int[] snapshotMask = StringUtility.getUseFulChns(event.dwSnapshot);
		showSnapChannels(snapshotMask);
		setSwitch(snapIcon, event.bSnapshotEn);
	}

	/**
	 * Joins the names of the given indices, each followed by a space, and skips indices past the
	 * end of channelNames. With three names A, B, C and indices [0, 2], the text is "A C ".
	 */
	private void showRecordChannels(int[] useFulRecordMask) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < useFulRecordMask.length; i++) {
			int index = useFulRecordMask[i];
			if (index < channelNames.length) {
				sb.append(channelNames[index] + " ");
			}
		}
		recordChannelText.setText(sb.toString());
	}

	private void showSnapChannels(int[] useFulRecordMask) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < useFulRecordMask.length; i++) {
			int index = useFulRecordMask[i];
			if (index < channelNames.length) {
				sb.append(channelNames[index] + " ");
			}
		}
		snapChannelText.setText(sb.toString());
	}

	/**
	 * alarmOutNames is built lazily from the given indices only if loadConfig left it null. If it
	 * is still null after that, which happens when the list is empty, the text is left unchanged.
	 */
	private void showAlarmOutChannels(int[] useFulRecordMask) {
		if (alarmOutNames == null) {
			buildAlarmOutNames(useFulRecordMask);
		}
		if (alarmOutNames == null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < useFulRecordMask.length; i++) {
			int index = useFulRecordMask[i];
			// Indices are positions in alarmOutNames, and loadConfig builds its labels as 1-based,
			// so index 0 shows the label ending in " 01".
			if (index < alarmOutNames.length) {
				sb.append(alarmOutNames[index] + " ");
			}
		}
		alarmOutChannelText.setText(sb.toString());
	}

	/**
	 * 需要隐藏的配置项
	 */
	private void hideUnusedRows() {
		// Hides the channel, record channel and alarm-out channel rows, and restyles the record
		// delay row as the table's last item.
		if (!showAlarmInChannel) {
			channelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(com.mm.logic.R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The "on"/"off" tag is the state saveConfig reads; the selected flag mirrors it for display.
	 */
	private void setSwitch(ImageView image, boolean isOn) {
		if (isOn) {
			image.setTag("on");
			image.setSelected(true);
		} else {
			image.setTag("off");
			image.setSelected(false);
		}
	}

	/**
	 * Expects a tag to be set already. Any tag other than "off" counts as on and is switched off.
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
	 * 切换高级配置项显示与隐藏
	 */
	private void toggleDetail() {
		if (detailIcon.getTag().equals("off")) {
			detailIcon.setTag("on");
			detailIcon.setSelected(true);
			detailParent.setVisibility(View.VISIBLE);
			detailParent.startAnimation(pushInAnimation);
		} else {
			detailIcon.setTag("off");
			detailIcon.setSelected(false);
			detailParent.startAnimation(pushOutAnimation);
		}
	}

	/**
	 * 创建报警输入通道名称
	 * 
	 * @param count
	 */
	private void buildAlarmInNames(int count) {
		String activateAlarm = getString(com.mm.logic.R.string.remote_alarm_in);
		// Labels are 1-based: a count of 2 gives labels ending " 01" and " 02", and a count of 0
		// gives an empty array.
		alarmInNames = new String[count];
		for (int i = 0; i < count; ++i) {
			String item = activateAlarm + String.format(Locale.US, " %02d", i + 1);
			alarmInNames[i] = item;
		}
	}

	private void buildAlarmOutNames(int[] availableAlarmOuts) {
		// This local variable shadows the field. Labels use the numbers in the array, not
		// positions: [1, 3] gives labels ending " 01" and " 03". An empty array leaves
		// alarmOutNames as it was.
		int alarmOutCount = availableAlarmOuts.length;
		if (alarmOutCount > 0) {
			String activateAlarm = getString(com.mm.logic.R.string.fun_alarm_out);
			alarmOutNames = new String[alarmOutCount];
			for (int i = 0; i < alarmOutCount; ++i) {
				String item = activateAlarm + String.format(Locale.US, " %02d", availableAlarmOuts[i]);
				alarmOutNames[i] = item;
			}
		}
	}

	/**
	 * 打开布防安排窗口
	 */
	private void openDetectSchedule() {
		// Flattens the 7×6 grid day by day into 42 strings of the form "mask hh:mm:ss-hh:mm:ss",
		// for example "1 08:00:00-17:30:00"; parseSchedule reads the result back in the same
		// order.
		ArrayList<String> detectSchedule = new ArrayList<>();
		CFG_TIME_SECTION[][] timeSections = alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 6; ++j) {
				detectSchedule.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
						timeSections[i][j].dwRecordMask, timeSections[i][j].nBeginHour, timeSections[i][j].nBeginMin,
						timeSections[i][j].nBeginSec, timeSections[i][j].nEndHour, timeSections[i][j].nEndMin,
						timeSections[i][j].nEndSec));
			}
		}
		Intent intent = new Intent();
		intent.setClass(this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", detectSchedule);
		goToActivityForResult(intent, REQUEST_CODE_DETECT_TIME);
	}

	/**
	 * 打开延时器配置项
	 * 
	 * @param requestCode
	 * @param progress
	 * @param min
	 * @param max
	 * @param configTitle
	 */
	private void openDelaySetting(int requestCode, int progress, int min, int max, String configTitle) {
		// The delay screen returns the chosen value as the "delay" extra, which onActivityResult
		// reads.
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay", progress);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", configTitle);
		goToActivityForResult(intent, requestCode);
	}

	private void openChannelChooser(int requestCode) {
		Intent intent = new Intent();
		int[] activateChannels = null;
		String[] channels = null;
		CFG_ALARM_MSG_HANDLE config = alarmInfo.stuAlarmIn.stuEventHandler;
		// Each case picks the preselected indices and the name list. The channel and alarm-input
		// cases pass their single current value and add "type" 100; the mask cases pass every
		// index set in the mask. Any other code leaves both arrays null.
		switch (requestCode) {
		case REQUEST_CODE_CHANNEL_CHOOSER:
			intent.putExtra("type", 100);
			activateChannels = new int[] { channelId };
			channels = channelNames;
			break;
		case RECORD_CHANNEL:
			activateChannels = StringUtility.getUseFulChns(config.dwRecordMask);
			channels = channelNames;
			break;
		case REQUEST_CODE_ALARM_IN_CHOOSER:
			intent.putExtra("type", 100);
			activateChannels = new int[] { alarmInIndex };
			channels = alarmInNames;
			break;
		case REQUEST_CODE_ALARM_OUT_CHANNEL_CHOOSER:
			activateChannels = StringUtility.getUseFulChns(config.dwAlarmOutMask);
			channels = alarmOutNames;
			break;
		case REQUEST_CODE_SNAP_CHANNEL_CHOOSER:
			activateChannels = StringUtility.getUseFulChns(config.dwSnapshot);
			channels = channelNames;
			break;
		}
		intent.putExtra("usefulChannel", activateChannels);
		intent.putExtra("channelNames", channels);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		String second = getString(com.mm.logic.R.string.remote_second);
		// Read once for every delay case; when data is null those cases store 0.
		int progress = data != null ? data.getIntExtra("delay", 0) : 0;
		CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuAlarmIn.stuEventHandler;
		switch (requestCode) {
		case REQUEST_CODE_ALARM_IN_CHOOSER:
			if (data != null) {
				// Updates the alarm-input label and redraws from the current alarmInfo, showing a
				// channelId of -1 as channel 0.
				alarmInIndex = data.getIntExtra("channelNum", 0);
				alarmInText.setText(alarmInNames[alarmInIndex]);
				refreshUi(channelId == -1 ? 0 : channelId, alarmInIndex);
			}
			break;
		case REQUEST_CODE_CHANNEL_CHOOSER:
			if (data != null) {
				// The pick is only held here. channelId and alarmInfo change in onGetResult, and
				// only when it reports success, so a failed load keeps the previous channel.
				pendingChannelId = data.getIntExtra("channelNum", 0);
				requestConfig(pendingChannelId, alarmInIndex, false);
			}
			break;
		case REQUEST_CODE_DETECT_TIME:
			if (data != null) {
				parseSchedule(data.getStringArrayListExtra("time"));
			}
			break;
		case DEJITTER_DELAY:
			dejitterText.setText(progress + second);
			// Each delay result updates the visible text and the matching latch in alarmInfo; it
			// reaches the device only through saveConfig.
			handle.nEventLatch = progress;
			break;
		case FLASH_DELAY:
			flashLightDelayText.setText(progress + second);
			handle.nFlashLatch = progress;
			break;
		case RECORD_DELAY:
			recordDelayText.setText(progress + second);
			handle.nRecordLatch = progress;
			break;
		case ALARM_OUT_DELAY:
			alarmOutDelayText.setText(progress + second);
			handle.nAlarmOutLatch = progress;
			break;
		case RECORD_CHANNEL:
			if (data != null) {
				int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
				// intArrayToMask is given the picks and the current mask. abRecordMask is set true
				// only when at least one channel was picked; an empty pick leaves it as it was.
				int[] mask = StringUtility.intArrayToMask(usefulChannel, handle.dwRecordMask);
				handle.dwRecordMask = mask;
				if (usefulChannel.length > 0) {
					handle.abRecordMask = true;
				}
				// The display uses the picked indices directly rather than re-reading the mask.
				showRecordChannels(usefulChannel);
			}
			break;
		case REQUEST_CODE_ALARM_OUT_CHANNEL_CHOOSER:
			if (data != null) {
				int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
				int[] mask = StringUtility.intArrayToMask(usefulChannel, handle.dwAlarmOutMask);
				handle.dwAlarmOutMask = mask;
				if (usefulChannel.length > 0) {
					handle.abAlarmOutMask = true;
				}
				// If alarmOutNames is still null, showAlarmOutChannels builds it from these picks.
				showAlarmOutChannels(usefulChannel);
			}
			break;
		case REQUEST_CODE_SNAP_CHANNEL_CHOOSER:
			if (data != null) {
				int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
				int[] mask = StringUtility.intArrayToMask(usefulChannel, handle.dwSnapshot);
				handle.dwSnapshot = mask;
				if (usefulChannel.length > 0) {
					handle.abSnapshot = true;
				}
				showSnapChannels(usefulChannel);
			}
			break;
		}
	}

	/**
	 * 解析布防时间
	 * 
	 * @param detectSchedule
	 */
	private void parseSchedule(ArrayList<String> detectSchedule) {
		// Expects 42 entries in day order, with day i, section j at position i*6+j; for example,
		// day 2, section 3 is entry 15.
		CFG_TIME_SECTION[][] timeSection = alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 6; ++j) {
				String section = detectSchedule.get(i * 6 + j);
				parseTimeSection(section, timeSection[i][j]);
			}
		}

	}

	private void parseTimeSection(String section, CFG_TIME_SECTION timeSection) {
		// Tracing "1 08:00:00-17:30:00": splitting on the space gives the mask 1 and the range.
		// Splitting on "-" and ":" gives begin 8, 0, 0 and end 17, 30, 0. Malformed text throws
		// out of this method uncaught.
		String[] segement = section.split(" ");
		timeSection.dwRecordMask = Integer.parseInt(segement[0]);
		String[] timeSegement = segement[1].split("-");
		String[] bTime = timeSegement[0].split(":");
		String[] eTime = timeSegement[1].split(":");
		timeSection.nBeginHour = Integer.parseInt(bTime[0]);
		timeSection.nBeginMin = Integer.parseInt(bTime[1]);
		timeSection.nBeginSec = Integer.parseInt(bTime[2]);

		timeSection.nEndHour = Integer.parseInt(eTime[0]);
		timeSection.nEndMin = Integer.parseInt(eTime[1]);
		timeSection.nEndSec = Integer.parseInt(eTime[2]);
	}

	/**
	 * 加载配置信息
	 */
	private void loadConfig() {
		// When there is no device, nothing is built or posted, so the screen keeps its layout
		// defaults.
		if (device == null) {
			showToast(com.mm.logic.R.string.common_msg_connect_timeout, 0);
			return;
		}
		if (alarmInCount > 1) {
			showAlarmInChannel = true;
		} else {
			showAlarmInChannel = false;
		}
		// Posted rather than called, so it runs after initViews has bound the rows it hides.
		handler.sendEmptyMessage(HIDDEN_ROW);
		// Alarm outputs are numbered from 1: a count of 3 gives [1, 2, 3].
		int[] availableAlarmOuts = new int[alarmOutCount];
		for (int i = 0; i < alarmOutCount; ++i) {
			availableAlarmOuts[i] = i + 1;
		}
		buildAlarmInNames(alarmInCount);
		buildAlarmOutNames(availableAlarmOuts);

		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId)
				.toArray(new String[0]);
		// Local path: the screen is drawn from the intent's config without a device request.
		requestConfig(channelId, 0, true);
	}

	/**
	 * @param channelId
	 * @param alarmInid
	 * @param isFromLocal
	 *            是否直接使用已有的配置刷新界面
	 */
	private void requestConfig(int channelId, int alarmInid, boolean isFromLocal) {
		// The remote path shows a progress dialog and asks the module for the channel's config,
		// with the answer arriving in onGetResult. The local path applies the flash check and
		// posts GET_CONFIG, mapping a channel of -1 to 0.
		if (!isFromLocal) {
			showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
			AlarmIpcOutsideModule.getInstance().loadAlarmIpcOutside(device, channelId);
		} else {
			if (!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
				flashLightSupported = false;
			}
			Message message = new Message();
			int channel = channelId == -1 ? 0 : channelId;
			message.what = GET_CONFIG;
			message.arg1 = channel;
			message.arg2 = alarmInid;
			handler.sendMessage(message);
		}
	}

	/**
	 * 保存配置
	 */
	private void saveConfig() {
		// Only the switch rows are copied from their tags here; delays, masks and the schedule
		// were already written by onActivityResult. The config is sent for channelId, the last
		// loaded channel, not a pending pick, and onSetResult reports the reply.
		showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
		CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuAlarmIn.stuEventHandler;
		alarmInfo.stuAlarmIn.bEnable = startupIcon.getTag().equals("on");
		alarmInfo.stuAlarmIn.nAlarmType = sensorIcon.getTag().equals("on") ? 1 : 0;
		handle.bFlashEnable = flashLightIcon.getTag().equals("on");
		handle.bRecordEnable = recordIcon.getTag().equals("on");
		handle.bAlarmOutEn = alarmOutIcon.getTag().equals("on");
		handle.bSnapshotEn = snapIcon.getTag().equals("on");
		AlarmIpcOutsideModule.getInstance().setAlarmIpcOutside(device, channelId, alarmInfo);
	}

	/**
	 * Created while the activity is constructed, so it uses that thread's looper. It drops every
	 * message once the activity is finishing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case GET_CONFIG:
				int channelId = msg.arg1;
				int preSetId = msg.arg2;
				refreshUi(channelId, preSetId);
				break;
			case HIDDEN_ROW:
				hideUnusedRows();
				break;
			}
		}

	};

	private class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After the first disconnect is handled, the receiver unregisters itself so later
			// broadcasts do not reach it.
			if (intent.getAction().equals("disconnect")) {
				synchronized (stateLock) {
					if (activityState == ActivityState.Pause) {
						disconnectPending = true;
					} else {
						showErrorDialog(com.mm.logic.R.string.dev_state_disconnected, true);
					}
				}
				unregisterBroadcast();
			}
		}
	}

	/**
	 * Posts to the UI thread so it can be called from the receiver. It does nothing once
	 * finishing, and the dialog cannot be cancelled. With finish true, confirming runs exitPage.
	 * Any exception from building or showing the dialog is printed and dropped.
	 */
	private void showErrorDialog(final int error, final boolean finish) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				try {
					new CommonAlertDialog.Builder(AlarmIpcOutsideActivity.this).setMessage(error)
							.setCancelable(false)
							.setPositiveButton(com.mm.logic.R.string.common_confirm,
									new CommonAlertDialog.OnClickListener() {
								@Override
								public void onClick(CommonAlertDialog dialog, int which) {
									if (finish) {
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
		// Can run twice, from exitPage and then from onDestroy.
		dbHelper.close();
		releaseResources();
		unregisterBroadcast();
	}

	private void exitPage() {
		closeAll();
		finish();
	}

	private void releaseResources() {
	}

	private void unregisterBroadcast() {
		if (broadcast != null) {
			unregisterReceiver(broadcast);
			broadcast = null;
		}
	}

	@Override
	public void onGetResult(int msgId, LoginHandle handle, Integer channelId, Integer preSetId,
			CFG_EXALARMINPUT_INFO alarmInput) {
		// The progress dialog is hidden on either outcome; a msgId of 0 means success.
		hindProgressDialog();
		if (msgId == 0) {
			this.alarmInfo = alarmInput;
			// The pending channel becomes current only here, with -1 turned into 0. The redraw is
			// posted through handler with the current alarmInIndex.
			this.channelId = pendingChannelId;
			if (!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
				flashLightSupported = false;
			}
			Message message = new Message();
			if (this.channelId == -1) {
				this.channelId = 0;
			}
			message.what = GET_CONFIG;
			message.arg1 = this.channelId;
			message.arg2 = this.alarmInIndex;
			handler.sendMessage(message);
		} else {
			showToast(com.mm.logic.R.string.common_msg_get_cfg_failed, 0);
		}
	}

	@Override
	public void onSetResult(int msgId) {
		hindProgressDialog();
		// A msgId of 0 means the device accepted the config.
		if (msgId == 0) {
			showToast(com.mm.logic.R.string.common_msg_save_cfg_success, 20000);
		} else {
			showToast(com.mm.logic.R.string.common_msg_save_cfg_failed, 0);
		}
	}

	/**
	 * Written by onPause and onResume and read by Broadcast, always under stateLock.
	 */
	private enum ActivityState {
		Pause, Resume
	}
}
