/*
 * Shows and edits the settings of one accessory part of an alarm device, with a presenter holding
 * the data and doing every request. initPresenter hands the launch bundle to the presenter and
 * asks it to report back. It calls showPartInfo, showPartType, showUpgradeInfo and showDeviceCaps,
 * which fill in the switches and labels and choose which rows are visible. Rows that open a
 * sub-screen pass a fresh bundle built by the presenter. Switch taps only ask the presenter for
 * the opposite of the current state, and the matching on...Modified callback flips the switch
 * afterwards. Changes made on sub-screens come back as EventBus events, which onMessageEvent
 * forwards to presenter setters.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartEditConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEditPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as both the click listener for every row and the contract view the presenter calls back.
 * The view fields are bound in initView and dereferenced by most callbacks without null checks.
 */
public class ArcPartEditActivity extends BaseMvpActivity implements
		View.OnClickListener, ArcPartEditConstract.View {
	/**
	 * Title text; it starts as a fixed string and is replaced by the part name in showPartInfo and
	 * showPartName.
	 */
	private TextView titleCenter;

	// 编辑
	private View editLayout;
	/**
	 * Shows the part name on the edit row, kept in step with the title.
	 */
	private TextView editValue;
	// 分配区域
	private View allocationAreaLayout;
	// 撤防开关
	private View defenceLayout;
	/**
	 * Selected state mirrors the part's full-day alarm flag; a tap requests the opposite and
	 * onDefenceSwitchModified flips it.
	 */
	private ImageView defenceSwitch;
	/**
	 * Tip views are shown and hidden together with their rows in showPartType.
	 */
	private View defenceTip;
	// 在家模式
	private View homeModeLayout;
	private View homeModeTip;
	/**
	 * Selected when the part's arm profile contains "AtHome".
	 */
	private ImageView homeModeSwitch;
	// 在家模式启动
	private View homeModeStartLayout;
	private View homeModeStartTip;
	/**
	 * Selected state comes from the part's delay-enable flag.
	 */
	private ImageView homeModeStartSwitch;
	// 延时时间
	private View delayedTimeLayout;
	// 灵敏度
	private View sensitivityLayout;
	/**
	 * Bound here but not written to by the code in this class.
	 */
	private TextView sensitivityValue;
	// 外部检测器接入
	private View externalDetectorAccessLayout;
	/**
	 * Selected state mirrors the part's external alarm flag.
	 */
	private ImageView externalDetectorAccessSwitch;
	// 控制权限
	private View controlAuthorityLayout;
	// SOS报警
	private View sosAlarmLayout;
	private View sosAlarmTip;
	/**
	 * Selected state mirrors the part's SOS flag; shown only for the "RemoteControl" type.
	 */
	private ImageView sosAlarmSwitch;
	// 报警联动信号灯
	private View alarmLinkageSignalLayout;
	/**
	 * Selected only when the part's first bell entry is -1, as decided in showPartInfo.
	 */
	private ImageView alarmLinkageSignalSwitch;
	// 报警联动视频
	private View alarmLinkageVideoLayout;
	private ImageView alarmLinkageVideoSwitch;
	// 视频通道
	private View videoChannelLayout;
	private View videoChannelTip;
	// 语音设置
	private View voiceSettingLayout;
	// 报警时长
	private View alarmDurationLayout;
	/**
	 * Shows the alarm duration as a bare number, from showPartInfo or showAlarmDuration.
	 */
	private TextView alarmDurationValue;
	// 撤防指示灯
	private View defenceSettingLayout;
	/**
	 * Tapping it calls modifyLedIndication, which is separate from the LED indicator switch that
	 * calls modifyPartOption.
	 */
	private ImageView defenceSettingSwitch;
	// 信号强度检测
	private View singleIntensityCheckLayout;
	// alarm_single_check
	private View alarmSingleCheckLayout;

	// 探测器测试
	private View detectorTestLayout;
	// 发射功率
	private View launchPowerLayout;
	/**
	 * Text is picked from rssi codes 0, 1 and 3 in showPartInfo and showLaunchPower.
	 */
	private TextView launchPowerValue;
	// 云升级
	private View cloudUpgradeLayout;
	/**
	 * Shows whether a newer firmware exists; set by showUpgradeInfo and by a matching
	 * upgrade-success event.
	 */
	private TextView cloudUpgradeValue;
    // 防区启用/禁用
    private TextView enabledValue;
    /**
     * Selected state mirrors the part's LED-enable flag; its row is shown only when the device
     * caps allow it.
     */
    private ImageView ledIndicatorSwitch;
    /**
     * Explains the current enable state; set together with the enable label in showEnableState.
     */
    private TextView enableTip;
	/**
	 * Created in initPresenter; event handlers and clicks use it without a null check.
	 */
	private ArcPartEditPresenter presenter;
	/**
	 * Replaced by showPartType and used only there to choose which rows are visible.
	 */
	private String partType = "RemoteControl";
	/**
	 * Stored from showPartType next to the part type.
	 */
	private String partModel = "ARA13-W2";

	/**
	 * Dispatches on the event code, compared case-insensitively. Each handled code casts the event
	 * to DeviceManagerCommonEvent, so an event of another class with one of these codes would
	 * throw ClassCastException. The super call runs first, so the base class still sees every
	 * event.
	 */
	@Override
	public void onMessageEvent(BaseEvent baseEvent) {
		super.onMessageEvent(baseEvent);
		// The new name goes to the presenter, which reports back through showPartName.
		if ("device_arc_part_modifyname".equalsIgnoreCase(baseEvent.getCode())) {
			Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
			String part = (String) bundle.get("alarmPartName");
			presenter.setPartName(part);

		} else if ("device_arc_part_modify_alarmduration".equalsIgnoreCase(baseEvent.getCode())) {
			Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
			// Casting bundle.get to int unboxes an Integer, so a missing key gives a
			// NullPointerException here, unlike getInt further down, which returns 0.
			int duration = (int) bundle.get("integer_param");
			presenter.setDuration(duration);

		} else if ("device_arc_part_modify_volume_state".equalsIgnoreCase(baseEvent.getCode())) {
			Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
			int level = (int) bundle.get("integer_param");
			// Same unboxing rule as above: the bool_param extra must be present.
			boolean check =(boolean)bundle.get("bool_param");
			presenter.setVolumeAndBeep(level,check);

		} else if ("device_arc_part_modify_powerlaunch".equalsIgnoreCase(baseEvent.getCode())) {
			Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
			int level = (int) bundle.get("integer_param");
			// The level is passed on to the presenter; showLaunchPower draws the reported value.
			presenter.setRssi(level);

		} else if ("device_arc_part_modify_enterexitdelaytime".equalsIgnoreCase(baseEvent.getCode())) {
			Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
			// getInt returns 0 for an absent key, so a missing exit time arrives as 0 rather than
			// failing.
			int enterTime = bundle.getInt("integer_param");
			int exitTime = bundle.getInt("integer_param2");
			presenter.setDelays(enterTime, exitTime);

		}else if ("device_arc_part_modify_sensitivity".equalsIgnoreCase(baseEvent.getCode())) {
			Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
			int wirelessSensor = bundle.getInt("integer_param");
			presenter.setSensitivity(wirelessSensor);

		}else if ("device_arc_part_modify_subsystem".equalsIgnoreCase(baseEvent.getCode())) {
			Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
			int subsystem = bundle.getInt("integer_param");
			presenter.setSubSystem(subsystem);

		}else if ("device_arc_part_upgrade_success".equalsIgnoreCase(baseEvent.getCode())) {
			Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
			// Updates the label only when the event's part serial equals this part's, ignoring
			// case. A different part's upgrade, or a null serial here, leaves the label unchanged.
			if (presenter.getPartSn() != null && presenter.getPartSn().equalsIgnoreCase(bundle.getString("alarmPartSN"))) {
				cloudUpgradeValue.setText(R.string.device_function_upgrade_no_new);
			}
		}else if("device_arc_part_modify_enable_config".equalsIgnoreCase(baseEvent.getCode())){
            // Writes the new status into the ArcPartInfo read from the activity bundle, then
            // redraws the label and tip through showEnableState.
            String status = ((DeviceManagerCommonEvent) baseEvent).getBundle().getString("string_param");
            ((ArcPartInfo)getBundle().getSerializable("ArcPartInfo")).setSmartDevStatus(status);
            showEnableState(status);
        }
	}

	@Override
	protected void initLayout() {
		// Inflates the layout whose ids initView looks up.
		setContentView(R.layout.activity_arc_part_edit);
	}

	@Override
	protected void initView() {
		// Binds titleCenter, which showPartInfo and showPartName write to.
		setupTitleBar();
		// 编辑
		editLayout = findViewById(R.id.arc_part_ll_edit);
		// Most rows and switches register this activity as listener, and onClick tells them apart
		// by view id.
		editLayout.setOnClickListener(this);
		editValue = (TextView) findViewById(R.id.arc_part_tv_edit_value);
		// 分配区域
		allocationAreaLayout = findViewById(R.id.arc_part_ll_allocation_area);
		allocationAreaLayout.setOnClickListener(this);
		// 撤防开关
		defenceLayout = findViewById(R.id.arc_part_rl_defence);
		defenceSwitch = (ImageView) findViewById(R.id.arc_part_iv_defence_switch);
		defenceSwitch.setOnClickListener(this);
		defenceTip = findViewById(R.id.arc_part_defence_tip);
		// 在家模式
		homeModeLayout = findViewById(R.id.arc_part_rl_home_mode);
		homeModeTip = findViewById(R.id.arc_part_home_mode_tip);
		homeModeSwitch = (ImageView) findViewById(R.id.arc_part_iv_home_mode_switch);
		homeModeSwitch.setOnClickListener(this);
		// 在家模式启动
		homeModeStartLayout = findViewById(R.id.arc_part_rl_mode_home_start);
		homeModeStartTip = findViewById(R.id.arc_part_home_mode_start_tip);
		homeModeStartSwitch = (ImageView) findViewById(R.id.arc_part_iv_mode_home_start_switch);
		homeModeStartSwitch.setOnClickListener(this);
		// 延时时间
		delayedTimeLayout = findViewById(R.id.arc_part_ll_delayed_time);
		delayedTimeLayout.setOnClickListener(this);
		// 报警联动信号灯
		alarmLinkageSignalLayout = findViewById(R.id.arc_part_rl_alarm_linkage_signal);
		alarmLinkageSignalSwitch = (ImageView) findViewById(R.id.arc_part_iv_alarm_linkage_signal_switch);
		alarmLinkageSignalSwitch.setOnClickListener(this);
		// 报警联动视频
		alarmLinkageVideoLayout = findViewById(R.id.arc_part_rl_alarm_linkage_video);
		alarmLinkageVideoSwitch = (ImageView) findViewById(R.id.arc_part_iv_alarm_linkage_video_switch);
		alarmLinkageVideoSwitch.setOnClickListener(this);
		// 视频通道
		videoChannelLayout = findViewById(R.id.arc_part_ll_video_channel);
		videoChannelLayout.setOnClickListener(this);
		videoChannelTip = findViewById(R.id.arc_part_ll_video_channel_tip);

		// 信号强度检测
		singleIntensityCheckLayout =findViewById(R.id.arc_part_rl_single_intensity_check);
		singleIntensityCheckLayout.setOnClickListener(this);
		// alarm_single_check
		alarmSingleCheckLayout = findViewById(R.id.arc_part_rl_alarm_single_check);
		alarmSingleCheckLayout.setOnClickListener(this);
		// 探测器测试
		detectorTestLayout = findViewById(R.id.arc_part_rl_detector_test);
		detectorTestLayout.setOnClickListener(this);
		// 发射功率
		launchPowerLayout = findViewById(R.id.arc_part_ll_launch_power);
		launchPowerValue = (TextView) findViewById(R.id.arc_part_tv_launch_power_value);
		launchPowerLayout.setOnClickListener(this);
		// 云升级
		cloudUpgradeLayout = findViewById(R.id.arc_part_ll_cloud_upgrade);
		cloudUpgradeValue = (TextView) findViewById(R.id.arc_part_tv_cloud_upgrade_value);
		cloudUpgradeLayout.setOnClickListener(this);

		// 删除
		findViewById(R.id.device_function_delete).setOnClickListener(this);

		// 灵敏度
		sensitivityLayout = findViewById(R.id.arc_part_ll_sensitivity);
		sensitivityLayout.setOnClickListener(this);
		sensitivityValue = (TextView) findViewById(R.id.arc_part_tv_sensitivity_value);
		// 外部检测器接入
		externalDetectorAccessLayout = findViewById(R.id.arc_part_rl_external_detector_access);
		externalDetectorAccessSwitch = (ImageView) findViewById(R.id.arc_part_iv_external_detector_access_switch);
		externalDetectorAccessSwitch.setOnClickListener(this);
		// 控制权限
		controlAuthorityLayout = findViewById(R.id.arc_part_ll_control_authority);
		controlAuthorityLayout.setOnClickListener(this);
		// 语音设置
		voiceSettingLayout = findViewById(R.id.arc_part_ll_voice_setting);
		voiceSettingLayout.setOnClickListener(this);
		// 报警时长
		alarmDurationLayout = findViewById(R.id.arc_part_ll_alarm_duration);
		alarmDurationValue = (TextView) findViewById(R.id.arc_part_tv_alarm_duration_value);
		alarmDurationLayout.setOnClickListener(this);
		// 撤防指示灯
		defenceSettingLayout = findViewById(R.id.arc_part_rl_defence_setting);
		defenceSettingSwitch = (ImageView) findViewById(R.id.arc_part_iv_defence_setting_switch);
		defenceSettingSwitch.setOnClickListener(this);
		// SOS报警
		sosAlarmLayout = findViewById(R.id.arc_part_rl_sos_alarm);
		sosAlarmTip = findViewById(R.id.arc_part_sos_alarm_tip);
		sosAlarmSwitch = (ImageView) findViewById(R.id.arc_part_iv_sos_alarm_switch);
		sosAlarmSwitch.setOnClickListener(this);

        //防区启用/禁用
        findViewById(R.id.arc_part_ll_enabled).setOnClickListener(this);
        // The enable label and tip are kept in fields because showEnableState updates them after
        // an event too.
        enabledValue = (TextView) findViewById(R.id.arc_part_tv_enabled_value);
        enableTip = (TextView) findViewById(R.id.arc_part_enable_tip_tv);

        //led指示灯开关
        ledIndicatorSwitch = (ImageView) findViewById(R.id.arc_part_iv_led_indicator_switch);
        // The LED row itself has no field; showDeviceCaps finds it by id whenever it changes its
        // visibility.
        ledIndicatorSwitch.setOnClickListener(this);


	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initPresenter() {
		// The activity is passed twice when the presenter is built; every later view callback
		// lands on this object.
		presenter = new ArcPartEditPresenter(this, this);
		// The bundle must be given first, because the three calls after it report on the part data
		// it carries.
		presenter.dispatchBundleData(getBundle());
		presenter.showArcPartInfo();
		// The answer comes back through showUpgradeInfo.
		presenter.fetchUpgrade();
		presenter.showPartTypeModel();
	}

	/**
	 * Sets row visibility for four part types, compared case-sensitively: "PassiveInfrared",
	 * "DoorMagnetism", "AlarmBell" and "RemoteControl". Any other type leaves the layout as
	 * inflated. The enable, LED indicator and cloud upgrade rows are not touched here. For
	 * example, "AlarmBell" shows control authority, voice setting, alarm duration and the defence
	 * indicator, and hides the defence, home mode, delay, linkage and video channel rows.
	 */
	@Override
	public void showPartType(String partType, String model) {
		this.partType = partType;
		partModel = model;

		if ("PassiveInfrared".equals(this.partType)) {
			// 红外传感器

			// 编辑
			editLayout.setVisibility(View.VISIBLE);
			// 分配区域
			allocationAreaLayout.setVisibility(View.VISIBLE);
			// 撤防开关
			defenceLayout.setVisibility(View.VISIBLE);
			// Infrared and door sensors differ only in sensitivity, shown for infrared, and
			// external detector access, shown for door sensors.
			defenceTip.setVisibility(View.VISIBLE);
			// 在家模式
			homeModeLayout.setVisibility(View.VISIBLE);
			homeModeTip.setVisibility(View.VISIBLE);
			// 在家模式启动
			homeModeStartLayout.setVisibility(View.VISIBLE);
			homeModeStartTip.setVisibility(View.VISIBLE);
			// 延时时间
			delayedTimeLayout.setVisibility(View.VISIBLE);
			// 灵敏度
			sensitivityLayout.setVisibility(View.VISIBLE);
			// 外部检测器接入
			externalDetectorAccessLayout.setVisibility(View.GONE);
			// 控制权限
			controlAuthorityLayout.setVisibility(View.GONE);
			// SOS报警
			sosAlarmLayout.setVisibility(View.GONE);
			sosAlarmTip.setVisibility(View.GONE);
			// 报警联动信号灯
			alarmLinkageSignalLayout.setVisibility(View.VISIBLE);
			// 报警联动视频
			alarmLinkageVideoLayout.setVisibility(View.VISIBLE);
			// 视频通道
			videoChannelLayout.setVisibility(View.VISIBLE);
			videoChannelTip.setVisibility(View.VISIBLE);
			// 语音设置
			voiceSettingLayout.setVisibility(View.GONE);
			// 报警时长
			alarmDurationLayout.setVisibility(View.GONE);
			// 撤防指示灯
			defenceSettingLayout.setVisibility(View.GONE);
			// 信号强度检测
			singleIntensityCheckLayout.setVisibility(View.VISIBLE);
			// alarm_single_check
			alarmSingleCheckLayout.setVisibility(View.GONE);
			// 探测器测试
			detectorTestLayout.setVisibility(View.VISIBLE);
			// 发射功率
			launchPowerLayout.setVisibility(View.VISIBLE);
		} else if ("DoorMagnetism".equals(this.partType)) {
			// 门磁

			// 编辑
			editLayout.setVisibility(View.VISIBLE);
			// 分配区域
			allocationAreaLayout.setVisibility(View.VISIBLE);
			// 撤防开关
			defenceLayout.setVisibility(View.VISIBLE);
			defenceTip.setVisibility(View.VISIBLE);
			// 在家模式
			homeModeLayout.setVisibility(View.VISIBLE);
			homeModeTip.setVisibility(View.VISIBLE);
			// 在家模式启动
			homeModeStartLayout.setVisibility(View.VISIBLE);
			homeModeStartTip.setVisibility(View.VISIBLE);
			// 延时时间
			delayedTimeLayout.setVisibility(View.VISIBLE);
			// 灵敏度
			sensitivityLayout.setVisibility(View.GONE);
			// 外部检测器接入
			externalDetectorAccessLayout.setVisibility(View.VISIBLE);
			// 控制权限
			controlAuthorityLayout.setVisibility(View.GONE);
			// SOS报警
			sosAlarmLayout.setVisibility(View.GONE);
			sosAlarmTip.setVisibility(View.GONE);
			// 报警联动信号灯
			alarmLinkageSignalLayout.setVisibility(View.VISIBLE);
			// 报警联动视频
			alarmLinkageVideoLayout.setVisibility(View.VISIBLE);
			// 视频通道
			videoChannelLayout.setVisibility(View.VISIBLE);
			videoChannelTip.setVisibility(View.VISIBLE);
			// 语音设置
			voiceSettingLayout.setVisibility(View.GONE);
			// 报警时长
			alarmDurationLayout.setVisibility(View.GONE);
			// 撤防指示灯
			defenceSettingLayout.setVisibility(View.GONE);
			// 信号强度检测
			singleIntensityCheckLayout.setVisibility(View.VISIBLE);
			// alarm_single_check
			alarmSingleCheckLayout.setVisibility(View.GONE);
			// 探测器测试
			detectorTestLayout.setVisibility(View.VISIBLE);
			// 发射功率
			launchPowerLayout.setVisibility(View.VISIBLE);
		} else if ("AlarmBell".equals(this.partType)) {
			// 警铃

			// 编辑
			editLayout.setVisibility(View.VISIBLE);
			// 分配区域
			allocationAreaLayout.setVisibility(View.VISIBLE);
			// 撤防开关
			defenceLayout.setVisibility(View.GONE);
			// The alarm bell is the only type that shows the alarm single check row and hides the
			// detector test row.
			defenceTip.setVisibility(View.GONE);
			// 在家模式
			homeModeLayout.setVisibility(View.GONE);
			homeModeTip.setVisibility(View.GONE);
			// 在家模式启动
			homeModeStartLayout.setVisibility(View.GONE);
			homeModeStartTip.setVisibility(View.GONE);
			// 延时时间
			delayedTimeLayout.setVisibility(View.GONE);
			// 灵敏度
			sensitivityLayout.setVisibility(View.GONE);
			// 外部检测器接入
			externalDetectorAccessLayout.setVisibility(View.GONE);
			// 控制权限
			controlAuthorityLayout.setVisibility(View.VISIBLE);
			// SOS报警
			sosAlarmLayout.setVisibility(View.GONE);
			sosAlarmTip.setVisibility(View.GONE);
			// 报警联动信号灯
			alarmLinkageSignalLayout.setVisibility(View.GONE);
			// 报警联动视频
			alarmLinkageVideoLayout.setVisibility(View.GONE);
			// 视频通道
			videoChannelLayout.setVisibility(View.GONE);
			videoChannelTip.setVisibility(View.GONE);
			// 语音设置
			voiceSettingLayout.setVisibility(View.VISIBLE);
			// 报警时长
			alarmDurationLayout.setVisibility(View.VISIBLE);
			// 撤防指示灯
			defenceSettingLayout.setVisibility(View.VISIBLE);
			// 信号强度检测
			singleIntensityCheckLayout.setVisibility(View.VISIBLE);
			// alarm_single_check
			alarmSingleCheckLayout.setVisibility(View.VISIBLE);
			// 探测器测试
			detectorTestLayout.setVisibility(View.GONE);
			// 发射功率
			launchPowerLayout.setVisibility(View.VISIBLE);
		} else if ("RemoteControl".equals(this.partType)) {
			// 遥控器

			// 编辑
			editLayout.setVisibility(View.VISIBLE);
			// 分配区域
			allocationAreaLayout.setVisibility(View.VISIBLE);
			// 撤防开关
			defenceLayout.setVisibility(View.GONE);
			// The remote control shows SOS, control authority, linkage and video channel rows, and
			// hides every sensor, test and launch power row.
			defenceTip.setVisibility(View.GONE);
			// 在家模式
			homeModeLayout.setVisibility(View.GONE);
			homeModeTip.setVisibility(View.GONE);
			// 在家模式启动
			homeModeStartLayout.setVisibility(View.GONE);
			homeModeStartTip.setVisibility(View.GONE);
			// 延时时间
			delayedTimeLayout.setVisibility(View.GONE);
			// 灵敏度
			sensitivityLayout.setVisibility(View.GONE);
			// 外部检测器接入
			externalDetectorAccessLayout.setVisibility(View.GONE);
			// 控制权限
			controlAuthorityLayout.setVisibility(View.VISIBLE);
			// SOS报警
			sosAlarmLayout.setVisibility(View.VISIBLE);
			sosAlarmTip.setVisibility(View.VISIBLE);
			// 报警联动信号灯
			alarmLinkageSignalLayout.setVisibility(View.VISIBLE);
			// 报警联动视频
			alarmLinkageVideoLayout.setVisibility(View.VISIBLE);
			// 视频通道
			videoChannelLayout.setVisibility(View.VISIBLE);
			videoChannelTip.setVisibility(View.VISIBLE);
			// 语音设置
			voiceSettingLayout.setVisibility(View.GONE);
			// 报警时长
			alarmDurationLayout.setVisibility(View.GONE);
			// 撤防指示灯
			defenceSettingLayout.setVisibility(View.GONE);
			// 信号强度检测
			singleIntensityCheckLayout.setVisibility(View.GONE);
			// alarm_single_check
			alarmSingleCheckLayout.setVisibility(View.GONE);
			// 探测器测试
			detectorTestLayout.setVisibility(View.GONE);
			// 发射功率
			launchPowerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The back image closes the screen through onClick; the title text set here is replaced once
	 * the part name arrives.
	 */
	private void setupTitleBar() {
		ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
		imageView.setBackgroundResource(R.drawable.title_manage_back_btn);
		imageView.setOnClickListener(this);
		titleCenter = (TextView) findViewById(R.id.title_center);
		titleCenter.setText(R.string.cloud_device_name);
	}

	/**
	 * Navigation rows open a screen with a fresh presenter bundle each time. Switch rows send the
	 * opposite of the switch's current selected state without changing it, so the switch only
	 * changes when the presenter calls the matching on...Modified method.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.title_left_image) {
			finish();

		} else if (i == R.id.arc_part_ll_edit) {
			goToActivity(ArcPartEditDetailActivity.class, presenter.buildBundle());

		} else if (i == R.id.arc_part_ll_allocation_area) {
			goToActivity(AllocationAreaActivity.class, presenter.buildBundle());

		} else if (i == R.id.arc_part_ll_enabled) {
			goToActivity(EnableAllocationActivity.class, presenter.buildBundle());
		} else if (i == R.id.arc_part_iv_led_indicator_switch) {
			// The LED indicator switch goes through modifyPartOption, and onPartOptionModified
			// flips it.
			presenter.modifyPartOption(!ledIndicatorSwitch.isSelected());

		} else if (i == R.id.arc_part_iv_defence_switch) {
			presenter.modifyDefenceSwitch24h(!defenceSwitch.isSelected());

		} else if (i == R.id.arc_part_iv_home_mode_switch) {
			presenter.modifyHomeModeSwitch(!homeModeSwitch.isSelected());

		} else if (i == R.id.arc_part_iv_mode_home_start_switch) {
			presenter.modifyHomeModeStartSwitch(!homeModeStartSwitch.isSelected());

		} else if (i == R.id.arc_part_ll_control_authority) {
			goToActivity(ArcControlAuthorityActivity.class, presenter.buildBundle());

		} else if (i == R.id.arc_part_iv_sos_alarm_switch) {
			presenter.modifySosAlarm(!sosAlarmSwitch.isSelected());

		} else if (i == R.id.arc_part_ll_delayed_time) {
			goToActivity(ArcDelayedTimeActivity.class, presenter.buildBundle());

		} else if (i == R.id.arc_part_ll_sensitivity) {
			goToActivity(ArcPartSensitivityActivity.class, presenter.buildBundle());

		} else if (i == R.id.arc_part_iv_external_detector_access_switch) {
			presenter.modifyExternalDetectorAccess(!externalDetectorAccessSwitch.isSelected());

		} else if (i == R.id.arc_part_iv_alarm_linkage_signal_switch) {
			presenter.modifyAlarmLinkageSingle(!alarmLinkageSignalSwitch.isSelected());

		} else if (i == R.id.arc_part_iv_alarm_linkage_video_switch) {
			presenter.modifyAlarmLinkageVideo(!alarmLinkageVideoSwitch.isSelected());

		} else if (i == R.id.arc_part_ll_video_channel) {
			Bundle bundle = presenter.buildBundle();
			// Adds a "type" extra to the presenter bundle before opening the shared linked-device
			// list.
			bundle.putString("type", "arc_type");
			goToActivity(LinkDeviceListActivity.class, bundle);

		} else if (i == R.id.arc_part_ll_voice_setting) {
			goToActivity(ArcPartVoiceSettingActivity.class, presenter.buildBundle());

		} else if (i == R.id.arc_part_ll_alarm_duration) {
			goToActivity(ArcPartAlarmDurationActivity.class, presenter.buildBundle());

		} else if (i == R.id.arc_part_iv_defence_setting_switch) {
			// The defence indicator switch goes through modifyLedIndication, and
			// onLedIndicationModified flips it.
			presenter.modifyLedIndication(!defenceSettingSwitch.isSelected());

		} else if (i == R.id.arc_part_rl_single_intensity_check) {
			Bundle bundle = presenter.buildBundle();
			// Same target as the two branches below; only the string_param value differs
			// ("SignalStrength" here, then "alarm_single_check" and "Sensitivity").
			bundle.putString("string_param", "SignalStrength");
			goToActivity(ArcPartSingleIntensityCheckActivity.class, bundle);

		} else if (i == R.id.arc_part_rl_alarm_single_check) {
			Bundle bundle = presenter.buildBundle();
			bundle.putString("string_param", "alarm_single_check");
			goToActivity(ArcPartSingleIntensityCheckActivity.class, bundle);

		} else if (i == R.id.arc_part_rl_detector_test) {
			Bundle bundle = presenter.buildBundle();
			bundle.putString("string_param", "Sensitivity");
			goToActivity(ArcPartSingleIntensityCheckActivity.class, bundle);

		} else if (i == R.id.arc_part_ll_launch_power) {
			Bundle bundle = presenter.buildBundle();
			// Opens the shared list screen with the type "arc_part_launch_power"; the chosen level
			// returns through the powerlaunch event.
			bundle.putString("type", "arc_part_launch_power");
			goToActivity(ArcPartCommonListItemActivity.class, bundle);

		} else if (i == R.id.arc_part_ll_cloud_upgrade) {
			goToActivity(ArcPartUpgradeActivity.class, presenter.buildBundle());

		} else if (i == R.id.device_function_delete) {
			// Deleting always goes through a confirmation dialog first.
			showDeleteDialog();

		}

	}

	/**
	 * The dialog is built non-cancelable, and Cancel has no listener. Only the delete button
	 * starts deleteArcPart, whose result comes back through onPartDeleted.
	 */
	private void showDeleteDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(R.string.message_msg_del_confirm)
                .setCancelable(false)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener(){
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        presenter.deleteArcPart();
                    }
                });
        builder.show();
	}

	@Override
	public void showPartInfo(ArcPartInfo partInfo) {
		// Sets the title, the edit row and each switch from the part fields. A null arm profile
		// counts as home mode off.
		titleCenter.setText(partInfo.getName());
		// 编辑
		editValue.setText(partInfo.getName());
		// 撤防开关
		if (partInfo.isFullDayAlarm()) {
			defenceSwitch.setSelected(true);
		} else {
			defenceSwitch.setSelected(false);
		}
		// 在家模式：布防配置包含AtHome时开关打开
		if (partInfo.getArmProfile() != null && partInfo.getArmProfile().contains("AtHome")) {
			homeModeSwitch.setSelected(true);
		} else {
			homeModeSwitch.setSelected(false);
		}
		// 在家模式启动
		homeModeStartSwitch.setSelected(partInfo.getDelayEnable());
		// SOS报警
		sosAlarmSwitch.setSelected(partInfo.isSosEnable());
		// 撤防指示灯
		if (partInfo.isLedIndication()) {
			defenceSettingSwitch.setSelected(true);
		} else {
			defenceSettingSwitch.setSelected(false);
		}
		// 外部检测器接入
		externalDetectorAccessSwitch.setSelected(partInfo.isExtAlarmEnable());

		// 报警联动信号灯
		if (partInfo.getBellEnable() != null && partInfo.getBellEnable().size() > 0 && partInfo.getBellEnable().get(0) == -1) {
			// Only a non-empty bell list whose first entry is -1 turns this on; for example, [-1,
			// 2] gives on, while [0], an empty list or null give off.
			alarmLinkageSignalSwitch.setSelected(true);
		} else {
			alarmLinkageSignalSwitch.setSelected(false);
		}
		// 报警联动视频
		alarmLinkageVideoSwitch.setSelected(partInfo.isRecordEnable());
		// 发射功率
		if (partInfo.getRssi() == 0) {
			// rssi 0 shows the automatic text, 1 shows low and 3 shows high. Any other value, such
			// as 2, leaves the previous text in place.
			launchPowerValue.setText(R.string.fun_alarm_trigger_auto);
		} else if (partInfo.getRssi() == 1) {
			launchPowerValue.setText(getResources().getString(R.string.device_function_ring_volume_config_low));
		} else if (partInfo.getRssi() == 3) {
			launchPowerValue.setText(getResources().getString(R.string.device_function_ring_volume_config_high));
		}
		// 报警时长
		alarmDurationValue.setText(String.valueOf(partInfo.getDuration()));

        // 防区启用 禁用
        showEnableState(partInfo.getSmartDevStatus());
        //led指示灯
        ledIndicatorSwitch.setSelected(partInfo.getLedEnable());
	}

	@Override
	public void onDeleteResult(boolean isDeleteSuccess) {

	}

	/**
	 * Posts a "device_arc_part_delete" event that carries the device under AppConstant.DEVICE,
	 * then closes the screen.
	 */
	@Override
	public void onPartDeleted(Device dvrDev) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(AppConstant.DEVICE, dvrDev);
		EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_delete", bundle));
		finish();
	}

	/**
	 * Flips the switch instead of reading state back. This matches the request, which sent the
	 * opposite of the state at click time.
	 */
	@Override
	public void onLedIndicationModified() {
		defenceSettingSwitch.setSelected(!defenceSettingSwitch.isSelected());
	}

	/**
	 * Nothing here touches the switches, so each keeps the state it had before the click unless a
	 * ...Modified callback runs.
	 */
	@Override
	public void onRequestFailed() {
	}

	@Override
	public void onSosAlarmModified() {
		// Same flip rule as onLedIndicationModified.
		sosAlarmSwitch.setSelected(!sosAlarmSwitch.isSelected());
	}

	@Override
	public void onDefenceSwitchModified() {
		defenceSwitch.setSelected(!defenceSwitch.isSelected());
	}

	@Override
	public void onRequestFinished() {
	}

	@Override
	public void onPartOptionModified() {
		// Unlike the other flip callbacks, this one checks the switch for null before using it.
		if (ledIndicatorSwitch!=null){
            ledIndicatorSwitch.setSelected(!ledIndicatorSwitch.isSelected());
        }
	}

	@Override
	public void onHomeModeModified() {
		homeModeSwitch.setSelected(!homeModeSwitch.isSelected());
	}

	@Override
	public void onHomeModeStartModified() {
		homeModeStartSwitch.setSelected(!homeModeStartSwitch.isSelected());
	}

	@Override
	public void onAlarmLinkageSignalModified() {
		alarmLinkageSignalSwitch.setSelected(!alarmLinkageSignalSwitch.isSelected());
	}

	@Override
	public void onAlarmLinkageVideoModified() {
		alarmLinkageVideoSwitch.setSelected(!alarmLinkageVideoSwitch.isSelected());
	}

	@Override
	public void onExternalDetectorAccessModified() {
		externalDetectorAccessSwitch.setSelected(!externalDetectorAccessSwitch.isSelected());
	}

	/**
	 * Uses the same code-to-text mapping as showPartInfo: for example, rssi 3 shows high, and 2
	 * leaves the text unchanged.
	 */
	@Override
	public void showLaunchPower(int rssi) {
		if (rssi == 0) {
			launchPowerValue.setText(R.string.fun_alarm_trigger_auto);
		} else if (rssi == 1) {
			launchPowerValue.setText(getResources().getString(R.string.device_function_ring_volume_config_low));
		} else if (rssi == 3) {
			launchPowerValue.setText(getResources().getString(R.string.device_function_ring_volume_config_high));
		}
	}

	@Override
	public void showPartName(String newName) {
		// Keeps the title and the edit row showing the same name.
		titleCenter.setText(newName);
		editValue.setText(newName);
	}

	@Override
	public void showAlarmDuration(int duration) {
		alarmDurationValue.setText(String.valueOf(duration));
	}

	@Override
	public void showUpgradeInfo(ArcPartUpgrade entity) {
		// A null entity leaves whatever text the label already had.
		if (entity != null) {
			if (entity.isCanBeUpgrade()) {
				cloudUpgradeValue.setText(R.string.device_function_upgrade_has_new);
			} else {
				cloudUpgradeValue.setText(R.string.device_function_upgrade_no_new);
			}
		}
	}

    @Override
    public void showDeviceCaps(DeviceCaps deviceCaps){
        // Null caps hide both optional groups. Otherwise, each capability flag shows or hides its
        // row together with its tip: disable-sensor for the enable row and disable-LED for the LED
        // row.
        if (deviceCaps!=null){
            //支持防区禁用的功能
            if (deviceCaps.getSupDisableSensor()){
                findViewById(R.id.arc_part_ll_enabled).setVisibility(View.VISIBLE);
                findViewById(R.id.arc_part_enable_tip).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
                findViewById(R.id.arc_part_enable_tip).setVisibility(View.GONE);
            }

            //支持led指示灯的功能
            if (deviceCaps.getSupDisableLed()){
                findViewById(R.id.arc_part_rl_led_indicator).setVisibility(View.VISIBLE);
                findViewById(R.id.arc_part_led_tip).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
                findViewById(R.id.arc_part_led_tip).setVisibility(View.GONE);
            }
        }else {
            findViewById(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
            findViewById(R.id.arc_part_enable_tip).setVisibility(View.GONE);
            findViewById(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
            findViewById(R.id.arc_part_led_tip).setVisibility(View.GONE);
        }

    }

    /**
     * Maps status codes to label and tip text: "0" is enabled, "1" excludes tamper and "2" is
     * disabled. A null or empty status counts as enabled, and any other non-empty value leaves
     * both texts unchanged. Called from showPartInfo and from the enable-config event.
     */
    public void showEnableState(String state){
        // 0: 启用, 1: 排除防拆, 2: 禁用
        if (!TextUtils.isEmpty(state)){
            // This null check covers only the non-empty branch; the empty-status branch below
            // writes to the views directly.
            if (enabledValue!=null&&enableTip!=null){
                if ("0".equals(state)){
                    enabledValue.setText(R.string.enable_value_open);
                    enableTip.setText(R.string.enable_tip_value_open);
                }else if ("1".equals(state)){
                    enabledValue.setText(R.string.enable_value_exclude_dismantle);
                    enableTip.setText(R.string.enable_tip_value_exclude_dismantle);
                }else if ("2".equals(state)){
                    enabledValue.setText(R.string.enable_value_close);
                    enableTip.setText(R.string.enable_tip_value_close);
                }
            }

        }else {
            // An empty or null status falls back to the enabled texts, the same as "0".
            enabledValue.setText(R.string.enable_value_open);
            enableTip.setText(R.string.enable_tip_value_open);
        }
    }
}
