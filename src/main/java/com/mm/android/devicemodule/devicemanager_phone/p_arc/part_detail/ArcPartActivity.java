/*
 * Displays and edits one accessory of an alarm hub, with data loading and saving delegated to an
 * ArcPartPresenter. initPresenter hands the launch intent to the presenter and asks it for the
 * model. The type and model strings then arrive through showPartMessage, which picks the device
 * icon and which rows are shown. onResume and pull-to-refresh both call loadPartInfo, and the
 * values come back through showPartInfo, which fills the visible rows; setPartEnabled closes the
 * refresh spinner. Changes made on other screens arrive as event-bus events and are forwarded to
 * the matching presenter setter, and the title edit button and showPartEmpty lead to one of two
 * edit screens.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class ArcPartActivity extends BaseMvpActivity implements View.OnClickListener, ArcPartConstract.View, OnRefreshListener {
    /**
     * Each ...Row field is a container whose visibility is switched per device type; its paired
     * Text or Icon field holds the value that showPartInfo writes into it.
     */
    private TextView externalAlarmStatusText;
    private ImageView defenceStatusIcon;
    private View defenceStatusRow;
    private ImageView volumeIcon;
    private View volumeRow;
    private View alarmDurationRow;
    private TextView alarmDurationText;
    private TextView defenceInstructionsText;
    private View defenceInstructionsRow;
    private View defenceSoundRow;
    private TextView defenceSoundText;
    private TextView softwareVersionText;
    private TextView titleText;
    private ImageView titleRightIcon;
    private View disableSensorRow;
    private View externalPowerRow;
    private ImageView externalPowerIcon;
    private View beepSoundRow;
    private TextView beepSoundText;
    private View relayStatusRow;
    private TextView relayStatusText;
    private ImageView enabledIcon;
    private ArcPartPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Default used until showPartMessage supplies the real type, so showPartEmpty and showPartInfo
     * still have a value to compare against if they run first.
     */
    private String deviceType = "RemoteControl";
    /**
     * Default model, replaced by showPartMessage; only the "ARA13-W2" comparison in
     * showPartMessage and showPartEmpty reads it.
     */
    private String deviceModel = "ARA24-W2";

    //设备图标
    private ImageView deviceIcon;

    //当前温度
    private View temperatureRow;
    private TextView temperatureText;

    //信号强度
    private View singleIntensityRow;
    private ImageView singleIntensityIcon;

    //电池电量
    private View batteryLevelRow;
    private ImageView batteryLevelIcon;

    //SOS状态
    private View sosStatusRow;
    private TextView sosStatusText;

    //防拆状态
    private View tamperStatusRow;
    private TextView tamperStatusText;

    //在线状态
    private View onlineStatusRow;
    private ImageView onlineStatusIcon;

    //进入延时
    private View enterDelayRow;
    private TextView enterDelayText;

    //离开延时
    private View exitDelayRow;
    private TextView exitDelayText;

    //灵敏度
    private TextView sensitivityText;
    private View sensitivityRow;

    //门磁状态
    private View doorStatusRow;
    private ImageView doorStatusIcon;

    //外部报警
    private View externalAlarmRow;

    /**
     * Routes edit results posted on the event bus to the presenter by event code. Every branch
     * except the delete one casts the event to DeviceManagerCommonEvent and reads its bundle, so
     * those codes must be posted with that event type. The base class handler runs first.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The new name goes to the presenter only; the title text changes when the presenter
        // reports back through showPartInfo, which reads getPartName.
        if ("device_arc_part_modifyname".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.renamePart((String) bundle.get("alarmPartName"));
        } else if ("device_arc_part_delete".equals(event.getCode())) {
            finish();
        } else if ("device_arc_part_modify_alarmduration".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setDuration((Integer) bundle.get("integer_param"));
        } else if ("device_arc_part_modify_volume_state".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // Both keys are required: the integer goes in as the volume and the boolean as the
            // beep flag, in one presenter call.
            presenter.setVolumeAndBeep((Integer) bundle.get("integer_param"), (Boolean) bundle.get("bool_param"));
        } else if ("device_arc_part_modify_ledindication".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setLedIndication((Boolean) bundle.get("bool_param"));
        } else if ("device_arc_part_modify_powerlaunch".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setRssi((Integer) bundle.get("integer_param"));
        } else if ("device_arc_part_modify_enterexitdelaytime".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // getInt returns 0 for a missing key, so an absent delay is sent as 0 seconds instead
            // of failing. "integer_param" is passed first and "integer_param2" second.
            this.presenter.setDelays(bundle.getInt("integer_param"), bundle.getInt("integer_param2"));
        } else if ("device_arc_part_modify_defenceswitch24h".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setFullDayAlarm((Boolean) bundle.get("bool_param"));
        } else if ("device_arc_part_modify_homemodeswitch".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setArmProfile((Boolean) bundle.get("bool_param"));
        } else if ("device_arc_part_modify_homemodestartswitch".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setDelayEnable((Boolean) bundle.get("bool_param"));
        } else if ("device_arc_part_modify_alarmlinkagesingle".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setBellEnable((Boolean) bundle.get("bool_param"));
        } else if ("device_arc_part_modify_alarmlinkagevideo".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setRecordEnable((Boolean) bundle.get("bool_param"));
        } else if ("device_arc_part_modify_externaldetectoraccess".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setExtAlarmEnable(((Boolean) bundle.get("bool_param")));
        } else if ("device_arc_part_modify_sensitivity".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // Read with getInt, so a missing value reaches the presenter as sensitivity 0, which
            // showPartInfo maps to no text.
            presenter.setSensitivity(bundle.getInt("integer_param"));
        } else if ("device_arc_part_modify_subsystem".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            presenter.setSubSystem(bundle.getInt("integer_param"));
        } else if ("device_arc_part_modify_sosalarm".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // getBoolean defaults to false, so an event without the flag turns SOS off.
            presenter.setSosEnable(bundle.getBoolean("bool_param"));
        } else if ("device_arc_part_modify_beepvolume".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // Only the on-screen text is updated here; no presenter call is made for this code.
            updateBeepVolume(bundle.getInt("integer_param"));
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_part);
    }

    /**
     * Binds every row and value view once. Fields left unbound would make the later setVisibility
     * and setImage calls throw, so each id must exist in activity_arc_part.
     */
    @Override
    protected void initView() {
        initTitleBar();
        initRefreshLayout();

        deviceIcon = (ImageView) findViewById(R.id.arc_part_iv_icon);

        // Shown or hidden only by showPartCaps, depending on whether the part supports disabling
        // the sensor.
        disableSensorRow = (View) findViewById(R.id.rc_rl_enabled);
        enabledIcon = (ImageView) findViewById(R.id.arc_tv_enabled_value);

        temperatureRow = (View) findViewById(R.id.rc_rl_temp);
        temperatureText = (TextView) findViewById(R.id.arc_tv_temp_value);

        singleIntensityRow = (View) findViewById(R.id.arc_rl_single_intesity);
        singleIntensityIcon = (ImageView) findViewById(R.id.arc_iv_single_intesity_value);

        batteryLevelRow = (View) findViewById(R.id.arc_rl_battery_level);
        batteryLevelIcon = (ImageView) findViewById(R.id.arc_iv_battery_level_value);

        tamperStatusRow = (View) findViewById(R.id.arc_rl_tamper_status);
        tamperStatusText = (TextView) findViewById(R.id.arc_tv_tamper_status_value);

        externalPowerRow = (View) findViewById(R.id.arc_rl_external_power_status_value);
        externalPowerIcon = (ImageView) findViewById(R.id.arc_iv_external_power_status_value);

        onlineStatusRow = (View) findViewById(R.id.arc_rl_online_status_value);
        onlineStatusIcon = (ImageView) findViewById(R.id.arc_iv_online_status_value);

        enterDelayRow = (View) findViewById(R.id.arc_rl_enter_delayed_time);
        enterDelayText = (TextView) findViewById(R.id.arc_tv_enter_delayed_time_value);

        exitDelayRow = (View) findViewById(R.id.arc_rl_exit_delayed_time);
        exitDelayText = (TextView) findViewById(R.id.arc_tv_exit_delayed_time_value);

        sensitivityRow = (View) findViewById(R.id.arc_rl_sensitivity);
        sensitivityText = (TextView) findViewById(R.id.arc_tv_sensitivity_value);

        doorStatusRow = (View) findViewById(R.id.arc_rl_door_status);
        doorStatusIcon = (ImageView) findViewById(R.id.arc_iv_door_status_value);

        externalAlarmRow = (View) findViewById(R.id.arc_rl_external_alarm_status);
        externalAlarmStatusText = (TextView) findViewById(R.id.arc_tv_external_alarm_status_value);

        defenceStatusRow = (View) findViewById(R.id.arc_tv_defence_status);
        defenceStatusIcon = (ImageView) findViewById(R.id.arc_iv_defence_status_value);

        volumeRow = (View) findViewById(R.id.arc_rl_volume);
        volumeIcon = (ImageView) findViewById(R.id.arc_iv_volume_value);

        alarmDurationRow = (View) findViewById(R.id.arc_rl_alarm_duration);
        alarmDurationText = (TextView) findViewById(R.id.arc_tv_alarm_duration_value);

        defenceInstructionsRow = (View) findViewById(R.id.arc_rl_defence_instructions);
        defenceInstructionsText = (TextView) findViewById(R.id.arc_tv_defence_instructions_value);

        defenceSoundRow = (View) findViewById(R.id.arc_rl_defence_sound);
        defenceSoundText = (TextView) findViewById(R.id.arc_tv_defence_sound_value);

        sosStatusRow = (View) findViewById(R.id.arc_rl_sos_status);
        sosStatusText = (TextView) findViewById(R.id.arc_tv_sos_status_value);

        softwareVersionText = (TextView) findViewById(R.id.arc_tv_software_version_value);

        beepSoundRow = (View) findViewById(R.id.arc_rl_beep_sound);
        beepSoundText = (TextView) findViewById(R.id.arc_tv_beep_sound_value);

        relayStatusRow = (View) findViewById(R.id.arc_rl_relay_status);
        relayStatusText = (TextView) findViewById(R.id.arc_iv_relay_value);


    }

    /**
     * Pull-to-refresh is the only gesture enabled; load-more and auto load-more are switched off,
     * and this activity is the refresh listener.
     */
    private void initRefreshLayout() {
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The launch intent is handed to the presenter before showPartModel is requested, and that
     * order must be kept when changing this method.
     */
    @Override
    protected void initPresenter() {
        this.presenter = new ArcPartPresenter<>(this, this);
        this.presenter.dispatchIntentData(getIntent());
        presenter.showPartModel();
    }

    /**
     * Reloads each time the screen comes back to the foreground, so values saved on an edit screen
     * appear once that screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPartInfo();
    }

    private void refreshPartInfo() {
        this.presenter.loadPartInfo();
    }

    /**
     * Needs titleText from initView and the presenter from initPresenter, so both must already
     * have run.
     */
    @Override
    protected void initData() {
        this.titleText.setText(this.presenter.getPartName());
    }

    /**
     * The disable-sensor row is visible only when capabilities exist and report support; a null
     * caps object hides it.
     */
    @Override
    public void showPartCaps(DeviceCaps caps) {
        if (caps != null) {
            if (caps.getSupDisableSensor()) {
                disableSensorRow.setVisibility(View.VISIBLE);
            } else {
                disableSensorRow.setVisibility(View.GONE);
            }
        } else {
            disableSensorRow.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the type and model and then configures the screen by exact, case-sensitive type
     * match. Rows that a branch does not mention keep whatever visibility they already had, from
     * the layout or an earlier call. An unknown type changes nothing, not even the icon.
     */
    @Override
    public void showPartMessage(String deviceType, String deviceModel) {
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        // Passive infrared: shows temperature, signal, sensitivity, tamper, online, both delays
        // and defence status. Hides SOS, door, external alarm and the four sounder rows.
        if ("PassiveInfrared".equals(this.deviceType)) {
            deviceIcon.setImageResource(R.drawable.alarmbox_body_model_pir_n);

            temperatureRow.setVisibility(View.VISIBLE);
            singleIntensityRow.setVisibility(View.VISIBLE);
            sensitivityRow.setVisibility(View.VISIBLE);
            sosStatusRow.setVisibility(View.GONE);
            tamperStatusRow.setVisibility(View.VISIBLE);
            onlineStatusRow.setVisibility(View.VISIBLE);
            enterDelayRow.setVisibility(View.VISIBLE);
            exitDelayRow.setVisibility(View.VISIBLE);
            sensitivityRow.setVisibility(View.VISIBLE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusRow.setVisibility(View.VISIBLE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
        } else if ("DoorMagnetism".equals(this.deviceType)) {
            deviceIcon.setImageResource(R.drawable.alarmbox_body_model_gatemagnetism_n);

            temperatureRow.setVisibility(View.VISIBLE);
            singleIntensityRow.setVisibility(View.VISIBLE);
            sensitivityRow.setVisibility(View.GONE);
            sosStatusRow.setVisibility(View.GONE);
            tamperStatusRow.setVisibility(View.VISIBLE);
            onlineStatusRow.setVisibility(View.VISIBLE);
            enterDelayRow.setVisibility(View.VISIBLE);
            exitDelayRow.setVisibility(View.VISIBLE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.VISIBLE);
            externalAlarmRow.setVisibility(View.VISIBLE);
            defenceStatusRow.setVisibility(View.VISIBLE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
        } else if ("AlarmBell".equals(this.deviceType)) {
            // Within the AlarmBell type, the ARA13-W2 model gets its own icon and a shorter list
            // that adds external power and beep sound. Temperature, signal, tamper, online and the
            // sounder rows are left as they are.
            if ("ARA13-W2".equals(this.deviceModel)) {
                deviceIcon.setImageResource(R.drawable.alarmbox_body_model_piroutdoor_n);

                externalPowerRow.setVisibility(View.VISIBLE);
                sosStatusRow.setVisibility(View.GONE);
                enterDelayRow.setVisibility(View.GONE);
                exitDelayRow.setVisibility(View.GONE);
                sensitivityRow.setVisibility(View.GONE);
                doorStatusRow.setVisibility(View.GONE);
                defenceStatusRow.setVisibility(View.GONE);
                beepSoundRow.setVisibility(View.VISIBLE);
            } else {
                // Any other AlarmBell model shows the sounder rows (volume, alarm duration,
                // defence instructions, defence sound) and hides the delays and defence status.
                deviceIcon.setImageResource(R.drawable.alarmbox_body_model_warning_n);

                temperatureRow.setVisibility(View.VISIBLE);
                singleIntensityRow.setVisibility(View.VISIBLE);
                sensitivityRow.setVisibility(View.GONE);
                sosStatusRow.setVisibility(View.GONE);
                tamperStatusRow.setVisibility(View.VISIBLE);
                onlineStatusRow.setVisibility(View.VISIBLE);
                enterDelayRow.setVisibility(View.GONE);
                exitDelayRow.setVisibility(View.GONE);
                sensitivityRow.setVisibility(View.GONE);
                doorStatusRow.setVisibility(View.GONE);
                externalAlarmRow.setVisibility(View.GONE);
                defenceStatusRow.setVisibility(View.GONE);
                volumeRow.setVisibility(View.VISIBLE);
                alarmDurationRow.setVisibility(View.VISIBLE);
                defenceInstructionsRow.setVisibility(View.VISIBLE);
                defenceSoundRow.setVisibility(View.VISIBLE);
            }
        } else if ("RemoteControl".equals(this.deviceType)) {
            // Remote control: only the SOS row remains among the rows this method manages.
            deviceIcon.setImageResource(R.drawable.alarmbox_body_model_control_n);

            temperatureRow.setVisibility(View.GONE);
            singleIntensityRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            sosStatusRow.setVisibility(View.VISIBLE);
            tamperStatusRow.setVisibility(View.GONE);
            onlineStatusRow.setVisibility(View.GONE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusRow.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
        } else if ("ProRepeater".equals(deviceType)) {
            deviceIcon.setImageResource(R.drawable.alarmbox_body_model_repeater_n);

            TextView pairedText = (TextView) findViewById(R.id.arc_paired_tv);
            pairedText.setVisibility(View.VISIBLE);
            pairedText.setOnClickListener(this);
            // setCompoundDrawables draws nothing without bounds, so the icon is given a fixed 30
            // by 30 pixel box before being attached.
            Drawable drawable = getResources().getDrawable(R.drawable.alarmbox_body_repeater_equipmentmatch_n);
            drawable.setBounds(0, 0, 30, 30);
            pairedText.setCompoundDrawables(drawable, null, null, null);

            temperatureRow.setVisibility(View.GONE);
            sosStatusRow.setVisibility(View.GONE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusRow.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
            externalPowerRow.setVisibility(View.VISIBLE);
        } else if ("SingleChannel".equals(deviceType)) {
            deviceIcon.setImageResource(R.drawable.alarmbox_body_model_inputmodule_n);

            sosStatusRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
        }

    }

    /**
     * The back button closes the screen and the right-hand edit icon starts the defence-setting
     * check. Both use this activity as their click listener.
     */
    private void initTitleBar() {
        ImageView mIvBack = (ImageView) findViewById(R.id.title_left_image);
        mIvBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        mIvBack.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_center);
        // Placeholder title, overwritten with the part name by initData and again on each
        // showPartInfo.
        titleText.setText(R.string.preview_talk);

        titleRightIcon = (ImageView) findViewById(R.id.title_right_image);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setOnClickListener(this);
        titleRightIcon.setBackgroundResource(R.drawable.common_title_edit_selector);
    }

    /**
     * Dispatches by view id for the title buttons and the repeater pairing entry. Each target
     * passes the presenter's bundle where the next screen needs the part data.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_image) {
            presenter.checkDefenceSetting();
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {

        } else if (id == R.id.arc_paired_tv) {
            goToActivity(ArcFacMatchActivity.class, presenter.toBundle());
        }
    }

    /**
     * Chooses the edit screen from the stored model and type. ARA13-W2, ProRepeater and
     * SingleChannel open ArcPartEditActivity2, and every other part opens ArcPartEditActivity.
     * With the field defaults still in place, that is the RemoteControl/ARA24-W2 case and gives
     * ArcPartEditActivity.
     */
    @Override
    public void showPartEmpty() {
        if ("ARA13-W2".equals(this.deviceModel) || "ProRepeater".equals(deviceType)
                || "SingleChannel".equals(deviceType)) {
            goToActivity(ArcPartEditActivity2.class, this.presenter.toBundle());
        } else {
            goToActivity(ArcPartEditActivity.class, this.presenter.toBundle());
        }
    }

    @Override
    public void showAlarmPart(AlarmPartEntity alarmPartEntity) {
    }

    @Override
    public void showPartBinding(Device device, String deviceType, String deviceModel) {

    }

    /**
     * Writes every value view from one info object, whether or not its row is currently visible. A
     * null object changes only the title. For the numeric codes below, a value outside the listed
     * cases leaves the previous icon or text in place, so an earlier refresh's state can remain
     * shown.
     */
    @Override
    public void showPartInfo(ArcPartInfo alarmPartInfo) {
        this.titleText.setText(this.presenter.getPartName());
        if (alarmPartInfo != null) {
            // The int cast drops any fractional part before the degree sign is appended.
            temperatureText.setText((int) alarmPartInfo.getAmbientTemperature() + "℃");
            // Intensity 0 shows the failure icon; 1 and 2 both use signal_1, then 3, 4 and 5 use
            // signal_2, signal_3 and signal_4.
            if (alarmPartInfo.getIntensity() == 1) {
                singleIntensityIcon.setImageResource(R.drawable.alarmbox_body_signal_1_n);
            } else if (alarmPartInfo.getIntensity() == 2) {
                singleIntensityIcon.setImageResource(R.drawable.alarmbox_body_signal_1_n);
            } else if (alarmPartInfo.getIntensity() == 3) {
                singleIntensityIcon.setImageResource(R.drawable.alarmbox_body_signal_2_n);
            } else if (alarmPartInfo.getIntensity() == 4) {
                singleIntensityIcon.setImageResource(R.drawable.alarmbox_body_signal_3_n);
            } else if (alarmPartInfo.getIntensity() == 5) {
                singleIntensityIcon.setImageResource(R.drawable.alarmbox_body_signal_4_n);
            } else if (alarmPartInfo.getIntensity() == 0) {
                singleIntensityIcon.setImageResource(R.drawable.alarmbox_body_signal_fail_n);
            }

            // Upper-bound buckets of 20: for example 35 fails the first test and passes the
            // second, giving electricity_2. Any value at or below 20, including a negative one,
            // gives electricity_1, and a value above 100 matches no bucket.
            if (alarmPartInfo.getBatteryPercent() <= 20) {
                batteryLevelIcon.setImageResource(R.drawable.alarmbox_body_electricity_1_n);
            } else if (alarmPartInfo.getBatteryPercent() <= 40) {
                batteryLevelIcon.setImageResource(R.drawable.alarmbox_body_electricity_2_n);
            } else if (alarmPartInfo.getBatteryPercent() <= 60) {
                batteryLevelIcon.setImageResource(R.drawable.alarmbox_body_electricity_3_n);
            } else if (alarmPartInfo.getBatteryPercent() <= 80) {
                batteryLevelIcon.setImageResource(R.drawable.alarmbox_body_electricity_4_n);
            } else if (alarmPartInfo.getBatteryPercent() <= 100) {
                batteryLevelIcon.setImageResource(R.drawable.alarmbox_body_electricity_5_n);
            }

            if (alarmPartInfo.isSosEnable()) {
                sosStatusText.setText(getResources().getText(R.string.preview_flashlight_on));
            } else {
                sosStatusText.setText(getResources().getText(R.string.preview_flashlight_off));
            }

            // The constant goes on the left so a null tamper value reads as off instead of
            // throwing; the door check below does the same.
            if ("on".equals(alarmPartInfo.getTamper())) {
                tamperStatusText.setText(getResources().getText(R.string.preview_flashlight_on));
            } else {
                tamperStatusText.setText(getResources().getText(R.string.preview_flashlight_off));
            }

            // Codes 0 and 1 both show the disconnected icon and only 2 shows connected.
            if (alarmPartInfo.getOnline() == 0) {
                onlineStatusIcon.setImageResource(R.drawable.alarmbox_body_disconnect_n);
            } else if (alarmPartInfo.getOnline() == 1) {
                onlineStatusIcon.setImageResource(R.drawable.alarmbox_body_disconnect_n);
            } else if (alarmPartInfo.getOnline() == 2) {
                onlineStatusIcon.setImageResource(R.drawable.alarmbox_body_connect_n);
            }

            // The enter-delay row shows getDisableDelay and the exit-delay row getEnableDelay,
            // each followed by an "s" suffix, for example 30 gives "30s".
            enterDelayText.setText(alarmPartInfo.getDisableDelay() + "s");

            exitDelayText.setText(alarmPartInfo.getEnableDelay() + "s");

            // Levels 1 to 3 map to the low, middle and high strings; 0, which an event with no
            // value sends, leaves the text unchanged.
            if (alarmPartInfo.getSensitivity() == 1) {
                sensitivityText.setText(getResources().getString(R.string.device_function_ring_volume_config_low));
            } else if (alarmPartInfo.getSensitivity() == 2) {
                sensitivityText.setText(getResources().getString(R.string.device_function_ring_volume_config_middle));
            } else if (alarmPartInfo.getSensitivity() == 3) {
                sensitivityText.setText(getResources().getString(R.string.device_function_ring_volume_config_high));
            }

            // Only the exact string "on" shows the open icon; any other value, null included,
            // shows closed.
            if ("on".equals(alarmPartInfo.getDoorState())) {
                doorStatusIcon.setImageResource(R.drawable.alarmbox_body_door_open_n);
            } else {
                doorStatusIcon.setImageResource(R.drawable.alarmbox_body_door_close_n);
            }

            // The row's visibility is set again here from the info itself, so whichever of this
            // method and showPartMessage runs last decides it. An external alarm code of 1 shows
            // the alarm text and any other code shows normal.
            if (alarmPartInfo.isExtAlarmEnable()) {
                externalAlarmRow.setVisibility(View.VISIBLE);
                if (alarmPartInfo.getExternalAlarm() == 1) {
                    externalAlarmStatusText.setText(getResources().getText(R.string.arc_alarm));
                } else {
                    externalAlarmStatusText.setText(getResources().getText(R.string.common_normal));
                }
            } else {
                externalAlarmRow.setVisibility(View.GONE);
            }

            if (alarmPartInfo.isFullDayAlarm()) {
                defenceStatusIcon.setImageResource(R.drawable.alarmbox_body_defance_protection_n);
            } else {
                defenceStatusIcon.setImageResource(R.drawable.alarmbox_body_defance_removal_n);
            }

            // Volume levels 1 to 3 each have an icon; other levels keep the previous icon.
            if (alarmPartInfo.getVolume() == 1) {
                volumeIcon.setImageResource(R.drawable.alarmbox_body_volume_1_n);
            } else if (alarmPartInfo.getVolume() == 2) {
                volumeIcon.setImageResource(R.drawable.alarmbox_body_volume_2_n);
            } else if (alarmPartInfo.getVolume() == 3) {
                volumeIcon.setImageResource(R.drawable.alarmbox_body_volume_3_n);
            }

            alarmDurationText.setText(alarmPartInfo.getDuration() + "s");

            if (alarmPartInfo.isLedIndication()) {
                defenceInstructionsText.setText(getResources().getText(R.string.preview_flashlight_on));
            } else {
                defenceInstructionsText.setText(getResources().getText(R.string.preview_flashlight_off));
            }

            if (alarmPartInfo.isBeepIndication()) {
                defenceSoundText.setText(getResources().getText(R.string.preview_flashlight_on));
            } else {
                defenceSoundText.setText(getResources().getText(R.string.preview_flashlight_off));
            }

            softwareVersionText.setText(alarmPartInfo.getVersion());

            // The relay row is only ever made visible here, for non-repeater parts; for a repeater
            // its visibility stays as the layout or an earlier call left it.
            if (!"ProRepeater".equals(deviceType)) {
                relayStatusRow.setVisibility(View.VISIBLE);
                if (alarmPartInfo.getViaTrace()) {
                    relayStatusText.setText(R.string.device_soft_ap_step7_confirm_net_yes);
                } else {
                    relayStatusText.setText(R.string.open_source_no);
                }
            }

            // TextUtils.isEmpty covers both null and "", and either case shows the enabled icon.
            // The codes "0", "1" and "2" pick the enabled, tamper-disabled and disabled icons, and
            // any other string leaves the icon unchanged.
            if (!TextUtils.isEmpty(alarmPartInfo.getSmartDevStatus())) {
                if ("0".equals(alarmPartInfo.getSmartDevStatus())) {
                    enabledIcon.setImageResource(R.drawable.alarmbox_body_able_n);
                } else if ("1".equals(alarmPartInfo.getSmartDevStatus())) {
                    enabledIcon.setImageResource(R.drawable.alarmbox_body_disable_tamper_n);
                } else if ("2".equals(alarmPartInfo.getSmartDevStatus())) {
                    enabledIcon.setImageResource(R.drawable.alarmbox_body_disable_n);
                }
            } else {
                enabledIcon.setImageResource(R.drawable.alarmbox_body_able_n);
            }

            // Same 1 to 3 mapping as updateBeepVolume, applied to the value loaded from the part.
            if (1 == alarmPartInfo.getBeepVolume()) {
                beepSoundText.setText(R.string.device_function_ring_volume_config_low);
            } else if (2 == alarmPartInfo.getBeepVolume()) {
                beepSoundText.setText(R.string.device_function_ring_volume_config_middle);
            } else if (3 == alarmPartInfo.getBeepVolume()) {
                beepSoundText.setText(R.string.device_function_ring_volume_config_high);
            }

            // Power state 1 shows connected; 0 and 2 both show disconnected.
            if (alarmPartInfo.getExPowerState() == 0) {
                // 外接电源指示
                externalPowerIcon.setImageResource(R.drawable.alarmbox_body_disconnect_n);
            } else if (1 == alarmPartInfo.getExPowerState()) {
                externalPowerIcon.setImageResource(R.drawable.alarmbox_body_connect_n);
            } else if (2 == alarmPartInfo.getExPowerState()) {
                externalPowerIcon.setImageResource(R.drawable.alarmbox_body_disconnect_n);
            }
        }
    }

    /**
     * A pull gesture runs the same load as onResume; the spinner is stopped in setPartEnabled.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        this.presenter.loadPartInfo();
    }

    /**
     * Finishes the pull-to-refresh animation after a 1000 ms delay. The enable flag is not used in
     * this method.
     */
    @Override
    public void setPartEnabled(boolean enable) {
        this.refreshLayout.finishRefresh(1000);
    }

    /**
     * Maps a beep level to its text: 1 low, 2 middle, 3 high; any other number leaves the current
     * text unchanged.
     */
    private void updateBeepVolume(int number) {
        if (number == 1) {
            beepSoundText.setText(R.string.device_function_ring_volume_config_low);
        } else if (number == 2) {
            beepSoundText.setText(R.string.device_function_ring_volume_config_middle);
        } else if (number == 3) {
            beepSoundText.setText(R.string.device_function_ring_volume_config_high);
        }
    }
}
