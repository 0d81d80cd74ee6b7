/*
 * Drives a device detail and settings screen: a long list of setting rows under section titles,
 * where the presenter decides which rows exist and fills in their values. initView binds every row
 * and sends clicks to onClick. initData passes the launching Intent to the presenter, calls
 * initDeviceFunctions to set row visibility through setItemVisibility, then starts asynchronous
 * loads. Each load reports back through a View callback such as onBellConfigResult; the callback
 * hides that row's progress bar and shows either the value or a tappable failed text that retries.
 * Sub-pages are opened with request codes that onActivityResult turns into refreshes. Event-bus
 * messages in onMessageEvent update single rows or close the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionCombinePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcNetWorkSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcStatusActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.AboutDBConfig1x7Activity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.callback.DefenceCallBack;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.base.views.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelCommonSelecteActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.quickresponse.DoorQuickResponseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceShareListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.VideoEncryptionActivity;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.DoubleWheelPickerDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Other modules open this page through this exact route path string, so any change here must be
 * matched by every caller.
 */
@Route(path = "/DeviceModule/activity/ DeviceFunctionCombineActivity")
public class DeviceFunctionCombineActivity<T extends DeviceFunctionCombineConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, DeviceFunctionCombineConstract.View {

    /**
     * Title bar text; setDeviceName resets it to the device-detail string and setChannelName
     * replaces it with the channel name, so whichever of the two runs last decides the title.
     */
    private TextView titleText;
    /**
     * Old-style edit row; feature id 100 in setItemVisibility shows or hides it together with
     * editNewItem.
     */
    private View editItem;
    /**
     * Newer edit area holding editButton; toggled together with editItem by feature id 100.
     */
    private View editNewItem;
    private View editButton;
    /**
     * Online or offline label; showOnlineState and updateOnlineState hide onlineProgress and fill
     * this in.
     */
    private TextView onlineStateText;
    private ProgressBar onlineProgress;
    private TextView onlineMsgFailed;
    private ImageView deviceTypeImage;
    private TextView deviceNameText;
    private TextView deviceTypeText;
    private TextView deviceSnText;
    private View channelNameItem;
    private TextView channelNameValue;
    /**
     * Shows the device name inside the edit row; written by setDeviceName.
     */
    private TextView editValue;
    /**
     * Message-receive row; initData starts loadMsgReceiveState only when this row is visible after
     * initDeviceFunctions.
     */
    private View msgReceiveItem;
    /**
     * Selected state mirrors the current message-receive setting; a tap asks the presenter for the
     * inverse and does not flip the switch itself.
     */
    private ImageView msgReceiveSwitch;
    private ProgressBar msgReceiveProgress;
    /**
     * Failed text that doubles as a retry button: tapping it reloads the state and brings back the
     * progress bar.
     */
    private TextView msgReceiveFailed;
    /**
     * Subscribe row; a tap on the row is ignored while subscribeSwitch is visible, so only one of
     * the two acts at a time.
     */
    private View subscribeItem;
    private TextView subscribeText;
    private TextView subscribeTips;
    private ImageView subscribeArrow;
    /**
     * Subscribe switch; its selected state is set by updateSubscribeState or
     * setSubscribeSwitchSelected, not by the click handler.
     */
    private ImageView subscribeSwitch;
    private View audioRecordingItem;
    /**
     * Audio recording switch; onAudioRecordingResult shows it with the reported state, or hides it
     * and shows audioRecordingFailed.
     */
    private ImageView audioRecordingSwitch;
    private ProgressBar audioRecordingProgress;
    private TextView audioRecordingFailed;

    /**
     * Bell or siren row; its value is loaded only when the row is visible and the device reports
     * at least one channel.
     */
    private View bellSettingItem;
    private TextView bellValue;
    private ProgressBar bellProgress;
    private TextView bellFailed;

    /**
     * Quick response row; feature id 701 controls its visibility.
     */
    private View quickResponseItem;
    private View pgmSettingItem;
    private View linkageVideoItem;
    private View cloudPirItem;
    private View areaSettingItem;
    /**
     * Shows the sensitivity as the localized label, a colon and the number; hideSensitivity hides
     * it with its progress bar and failed text.
     */
    private TextView sensitivityValue;
    private ProgressBar sensitivityProgress;
    private TextView sensitivityFailed;
    private View searchlightSettingItem;
    private View whitelightSettingItem;
    private View volumeItem;
    private View alarmBoxSoundItem;
    /**
     * XVR protect row; feature id 308 or onXvrLineState with line state 0 makes it visible.
     */
    private View xvrProtectLayout;
    /**
     * Selected when the reported protect value is non-zero; onXvrProtectSet flips it after a
     * successful set.
     */
    private ImageView xvrProtectSwitch;
    private ProgressBar xvrProtectProgress;
    private TextView xvrProtectFailed;
    private View alarmBoxTimeItem;
    private View openDoorRecordItem;

    /**
     * Cloud gate status row (feature id 600); it is greyed out when the device is offline.
     */
    private View cloudGateStateItem;
    private View cloudGateSettingItem;
    /**
     * Cloud gate network row (feature id 602); it is greyed out when updateOnlineState reports
     * showAuth.
     */
    private View cloudGateNetworkItem;

    private View streamConfigItem;
    /**
     * Fill-light row; onFillLightConfig shows it only for a supported config, and hides it
     * otherwise.
     */
    private View fillLightConfigItem;
    /**
     * Holds a label such as mode-level built from the current fill-light mode and operation.
     */
    private TextView fillLightValue;
    private View cloudTimeZoneItem;
    private View wifiSettingItem;
    /**
     * Shows the current Wi-Fi name, from loadWifiInfo or from the SSID returned by the Wi-Fi page.
     */
    private TextView wifiSettingValue;
    private ProgressBar wifiSettingProgress;
    private TextView wifiSettingFailed;
    private View videoEncryptionItem;
    /**
     * Encryption label; filled by setEncryption or after the encryption page returns with request
     * code 203.
     */
    private TextView encryptionValue;
    private View shareItem;
    /**
     * Share summary text; set by onShareResult or from the CurrentShareNum extra on request code
     * 201.
     */
    private TextView shareValue;
    private ProgressBar shareProgress;
    private TextView shareFailed;
    private View cloudUpgradeItem;
    /**
     * Upgrade summary: has-new or no-new text, from onCloudUpgradeResult or onDeviceUpgradeResult.
     */
    private TextView cloudUpgradeValue;
    private ProgressBar cloudUpgradeProgress;
    private TextView cloudUpgradeFailed;

    private View aboutVtoItem;
    private View aboutRingItem;
    private View aboutRingtoneItem;

    private View cloudRemoteConfigItem;
    private View cloudAlarmOutItem;
    private View otherParametersItem;
    private View specialStorageItem;
    private View startPreviewItem;
    private TextView startPreviewText;
    private View deleteItem;
    private View restartItem;
    /**
     * Compound row whose right icon works as the LED switch and whose right text works as a retry
     * button after a failed load.
     */
    private DHBasicTextView ledIndicator;

    /**
     * Section headings; updateGroupTitles hides each one when every row in its section is GONE.
     */
    private TextView alarmTitle;
    private TextView playTitle;
    private TextView deviceSetTitle;
    private TextView aboutDeviceTitle;
    private TextView normalTitle;
    private TextView otherTitle;
    /**
     * Title-bar share icon; its clicks take the same branch as the share row.
     */
    private ImageView shareIcon;
    /**
     * Banner toggled by showLocalDeviceTips.
     */
    private LinearLayout localDeviceTips;
    /**
     * Kept in a field so the wheel and confirm listeners, and later onFillLightSetSuccess, can
     * read the wheels' current values.
     */
    private DoubleWheelPickerDialog fillLightPickerDialog;
    /**
     * Last supported fill-light config; stays null until onFillLightConfig accepts one, and while
     * null a tap on the fill-light row does nothing.
     */
    private FillLightLightConfigModel fillLightConfig;
    /**
     * Set true when a DeviceManagerCommonEvent reports the USB capability action; nothing in this
     * class resets it.
     */
    private boolean usbCapReady;
    /**
     * Set true when a DeviceManagerCommonEvent reports the camera capability action; nothing in
     * this class resets it.
     */
    private boolean cameraCapReady;

    @Override
    protected void initLayout() {
        // The layout has to be in place before initView, because every findViewById there reads
        // from it.
        setContentView(R.layout.device_module_device_function_combine);
    }

    @Override
    protected void initView() {
        // The left title image acts as the back button; onClick closes the page for its id.
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.device_detail);

        // Background is cleared before the share drawable is set, so the right title image shows
        // only the share icon.
        shareIcon = (ImageView) findViewById(R.id.title_right_image);
        shareIcon.setBackground(null);
        shareIcon.setBackgroundResource(R.drawable.common_nav_share_n);
        shareIcon.setOnClickListener(this);
        // The edit row and editButton share one branch in onClick.
        editItem =  findViewById(R.id.device_function_edit);
        editItem.setOnClickListener(this);

        editNewItem =  findViewById(R.id.device_function_edit_new);
        editButton = findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);

        onlineStateText = (TextView) findViewById(R.id.online_state);
        onlineProgress = (ProgressBar) findViewById(R.id.online_state_pb);
        onlineMsgFailed = (TextView) findViewById(R.id.online_msg_receive_failed);
        onlineMsgFailed.setOnClickListener(this);
        deviceTypeImage = (ImageView) findViewById(R.id.device_type_img);
        deviceNameText = (TextView) findViewById(R.id.device_name);
        deviceTypeText = (TextView) findViewById(R.id.device_type_name);
        deviceSnText = (TextView) findViewById(R.id.device_sn_name);

        // Channel-name row; it opens the rename page, and the new name comes back through an event
        // in onMessageEvent.
        channelNameItem = findViewById(R.id.device_function_channel_name);
        channelNameItem.setOnClickListener(this);
        channelNameValue = (TextView) findViewById(R.id.device_function_channel_name_value);
        editValue = (TextView) findViewById(R.id.device_function_edit_value);
        msgReceiveItem = (View) findViewById(R.id.device_function_msg_receive);
        msgReceiveItem.setOnClickListener(this);
        msgReceiveSwitch = (ImageView) findViewById(R.id.msg_receive_switch);
        msgReceiveSwitch.setOnClickListener(this);
        msgReceiveProgress = (ProgressBar) findViewById(R.id.msg_receive_pb);
        msgReceiveFailed = (TextView) findViewById(R.id.msg_receive_failed);
        msgReceiveFailed.setOnClickListener(this);
        subscribeItem =  findViewById(R.id.device_function_subscribe);
        subscribeItem.setOnClickListener(this);
        subscribeText = (TextView) findViewById(R.id.device_function_subscribe_text);
        subscribeTips = (TextView) findViewById(R.id.device_function_subscribe_tips);
        subscribeArrow = (ImageView) findViewById(R.id.subscribe_arrow);
        subscribeSwitch = (ImageView) findViewById(R.id.subscribe_switch);
        audioRecordingItem = findViewById(R.id.device_function_audio_recording);
        audioRecordingSwitch = findViewById(R.id.device_function_audio_recording_switch);
        audioRecordingSwitch.setOnClickListener(this);
        audioRecordingProgress = findViewById(R.id.audio_recording_pb);
        audioRecordingFailed = findViewById(R.id.audio_recording_failed);
        audioRecordingFailed.setOnClickListener(this);
        subscribeSwitch.setOnClickListener(this);

        bellSettingItem = (View) findViewById(R.id.device_function_bell_setting);
        bellSettingItem.setOnClickListener(this);
        bellValue = (TextView) findViewById(R.id.bel_right_name);
        bellProgress = (ProgressBar) findViewById(R.id.bell_setting_pb);
        bellFailed = (TextView) findViewById(R.id.bell_setting_failed);
        bellFailed.setOnClickListener(this);
        quickResponseItem = (View) findViewById(R.id.device_function_quick_response);
        quickResponseItem.setOnClickListener(this);
        aboutRingItem = (View) findViewById(R.id.device_function_about_ring);
        aboutRingItem.setOnClickListener(this);
        aboutVtoItem = (View) findViewById(R.id.device_function_about_vto);
        aboutVtoItem.setOnClickListener(this);
        aboutRingtoneItem = (View) findViewById(R.id.device_function_about_ringtone);
        aboutRingtoneItem.setOnClickListener(this);

        pgmSettingItem = (View) findViewById(R.id.device_function_pgm_setting);
        pgmSettingItem.setOnClickListener(this);
        linkageVideoItem = (View) findViewById(R.id.device_function_linkage_video);
        linkageVideoItem.setOnClickListener(this);
        cloudPirItem = (View) findViewById(R.id.device_function_cloud_pir);
        cloudPirItem.setOnClickListener(this);
        areaSettingItem = (View) findViewById(R.id.device_function_area_setting);
        areaSettingItem.setOnClickListener(this);
        sensitivityValue = (TextView) findViewById(R.id.sensivity_right_name);
        sensitivityProgress = (ProgressBar) findViewById(R.id.sensivity_pb);
        sensitivityFailed = (TextView) findViewById(R.id.sensivity_failed);
        sensitivityFailed.setOnClickListener(this);
        searchlightSettingItem = (View) findViewById(R.id.device_function_searchlight_setting);
        searchlightSettingItem.setOnClickListener(this);
        whitelightSettingItem = (View) findViewById(R.id.device_function_whitelight_setting);
        whitelightSettingItem.setOnClickListener(this);
        volumeItem = findViewById(R.id.device_function_volume);
        volumeItem.setOnClickListener(this);
        alarmBoxSoundItem = findViewById(R.id.device_function_alarmbox_sound_set);
        alarmBoxSoundItem.setOnClickListener(this);
        xvrProtectLayout = findViewById(R.id.device_function_xvr_protect);
        xvrProtectSwitch = (ImageView) findViewById(R.id.xvr_protect_switch);
        xvrProtectProgress = (ProgressBar) findViewById(R.id.pb_protected_progressbar);
        xvrProtectSwitch.setOnClickListener(this);
        xvrProtectFailed = (TextView) findViewById(R.id.xvr_protect_failed);
        xvrProtectFailed.setOnClickListener(this);
        alarmBoxTimeItem = findViewById(R.id.device_function_alarmbox_time_set);
        alarmBoxTimeItem.setOnClickListener(this);
        openDoorRecordItem = findViewById(R.id.device_function_open_door_record);
        openDoorRecordItem.setOnClickListener(this);

        cloudGateStateItem = findViewById(R.id.device_function_cloud_gate_state);
        cloudGateStateItem.setOnClickListener(this);
        cloudGateSettingItem = findViewById(R.id.device_function_cloud_gate_setting);
        cloudGateSettingItem.setOnClickListener(this);
        cloudGateNetworkItem = findViewById(R.id.device_function_cloud_gate_network_setting);
        cloudGateNetworkItem.setOnClickListener(this);

        streamConfigItem = (View) findViewById(R.id.device_function_stream_config);
        streamConfigItem.setOnClickListener(this);
        fillLightConfigItem = (View) findViewById(R.id.device_function_fill_light_config);
        fillLightConfigItem.setOnClickListener(this);
        fillLightValue = (TextView) findViewById(R.id.device_function_fill_light_config_value);
        cloudTimeZoneItem = (View) findViewById(R.id.device_function_cloud_time_zone);
        cloudTimeZoneItem.setOnClickListener(this);
        wifiSettingItem = findViewById(R.id.device_function_wifi_setting);
        wifiSettingItem.setOnClickListener(this);
        wifiSettingValue = (TextView) findViewById(R.id.device_function_wifi_setting_value);
        wifiSettingProgress = (ProgressBar) findViewById(R.id.wifi_setting_pb);
        wifiSettingFailed = (TextView) findViewById(R.id.wifi_setting_failed);
        wifiSettingFailed.setOnClickListener(this);
        videoEncryptionItem = findViewById(R.id.device_custom_video_encryption);
        videoEncryptionItem.setOnClickListener(this);
        encryptionValue = findViewById(R.id.device_function_encryption);
        shareItem = (View) findViewById(R.id.device_function_share);
        shareItem.setOnClickListener(this);
        shareValue = (TextView) findViewById(R.id.device_function_share_value);
        shareProgress = (ProgressBar) findViewById(R.id.share_pb);
        shareFailed = (TextView) findViewById(R.id.share_failed);
        shareFailed.setOnClickListener(this);
        cloudUpgradeItem = (View) findViewById(R.id.device_function_cloud_upgrade);
        cloudUpgradeItem.setOnClickListener(this);
        cloudUpgradeValue = (TextView) findViewById(R.id.device_function_cloud_upgrade_value);
        cloudUpgradeProgress = (ProgressBar) findViewById(R.id.cloud_upgrade_pb);
        cloudUpgradeFailed = (TextView) findViewById(R.id.cloud_upgrade_failed);
        cloudUpgradeFailed.setOnClickListener(this);
        cloudRemoteConfigItem = (View) findViewById(R.id.device_function_cloud_remote_config);
        cloudRemoteConfigItem.setOnClickListener(this);
        specialStorageItem=(View)findViewById(R.id.rl_special_device_storage);
        specialStorageItem.setOnClickListener(this);
        cloudAlarmOutItem = (View) findViewById(R.id.device_function_cloud_alarm_out);
        cloudAlarmOutItem.setOnClickListener(this);
        otherParametersItem = (View) findViewById(R.id.device_function_other_parameters);
        otherParametersItem.setOnClickListener(this);

        startPreviewText = (TextView) findViewById(R.id.device_function_start_text);
        startPreviewItem = findViewById(R.id.device_function_start_preview);
        startPreviewItem.setOnClickListener(this);
        deleteItem = findViewById(R.id.device_function_delete);
        deleteItem.setOnClickListener(this);
        deleteItem = findViewById(R.id.device_function_delete);
        restartItem = findViewById(R.id.device_function_restart);
        restartItem.setOnClickListener(this);
        ledIndicator = findViewById(R.id.led_indicator);
        // Sends the inverse of the icon's current selection; the icon only changes when
        // onLedIndicatorResult reports the outcome.
        ledIndicator.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {

            @Override
            public void onRightIconClick(View view) {
                mPresenter.setLedIndicator(!ledIndicator.getRightIvSelect());
            }
        });
        // Tapping the right text, which shows the failure message after a failed load, reloads the
        // LED state and puts the row into its loading look.
        ledIndicator.getRightTvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadLedIndicatorState();
                ledIndicator.setLoading();
            }
        });
        // Heading views that updateGroupTitles shows or hides from the visibility of the rows
        // beneath them.
        alarmTitle = findViewById(R.id.function_alarm_title);
        playTitle = findViewById(R.id.function_play_title);
        deviceSetTitle = findViewById(R.id.function_device_set_title);
        aboutDeviceTitle = findViewById(R.id.function_about_device_title);
        normalTitle = findViewById(R.id.function_normal_title);
        otherTitle = findViewById(R.id.function_other_title);
        localDeviceTips = findViewById(R.id.local_device_tips);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast of the concrete presenter to T; the presenter receives this activity as
        // its view.
        mPresenter = (T) new DeviceFunctionCombinePresenter<>(this);
    }

    @Override
    protected void initData() {
        // dispatchIntentData runs first and initDeviceFunctions second, so the visibility checks
        // below see the rows the presenter chose for this device.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.initDeviceFunctions();
        // Skipping the load for a hidden row avoids a request whose result could never be seen.
        if (msgReceiveItem.getVisibility() == View.VISIBLE) {
            mPresenter.loadMsgReceiveState();
        }

        // Share, upgrade and device config loads start without visibility checks; their results go
        // to onShareResult, onCloudUpgradeResult and the other callbacks.
        mPresenter.loadShareState();
        mPresenter.checkCloudUpgrade();
        mPresenter.loadDeviceConfig();

        // The bell config is loaded only for a visible bell row on a device with one or more
        // channels; with zero channels the request is not made.
        if (bellSettingItem.getVisibility() == View.VISIBLE && mPresenter.getDevice().getChannelCount() >= 1) {
            mPresenter.loadBellConfig();
        }
        // Sensitivity is loaded only when the area row is visible and the cloud device has the
        // COMSEN or MDS ability.
        if (areaSettingItem.getVisibility() == View.VISIBLE && (mPresenter.getDevice().getCloudDevice().hasAbility("COMSEN")
                || mPresenter.getDevice().getCloudDevice().hasAbility("MDS"))) {
            mPresenter.loadSensitivity();
        }
        mPresenter.loadWifiInfo();
        mPresenter.loadAudioRecordingState();
        mPresenter.loadLedIndicatorState();

        // Extra config is loaded last, after all row-specific loads have been started.
        mPresenter.loadExtraConfig();

    }

    @Override
    public void handleSwitch(boolean isSwitchChanged)
    {
        // true asks the presenter to switch on and false to switch off; in both cases this
        // activity is passed along.
        if(isSwitchChanged)
        {
            mPresenter.switchOn(this);
        }
        else
        {
            mPresenter.switchOff(this);
        }
    }

    @Override
    public void onLedIndicatorResult(boolean isSuccess, boolean isSwitchOn)
    {
        // On success the icon shows the reported state and the right text is hidden; on failure
        // the icon is hidden and the text shows the load-failed string, which then acts as retry.
        if(isSuccess)
        {
            ledIndicator.setRightIvSelect(isSwitchOn);
            ledIndicator.getRightTvView().setVisibility(View.GONE);
        }
        else
        {
            ledIndicator.setRightTvViewText(getString(R.string.device_function_common_load_fail));
            ledIndicator.getRightIvView().setVisibility(View.GONE);
        }
    }


    @Override
    public void onMsgReceiveResult(boolean isSuccess, boolean isOn) {

        // The progress bar is hidden in both cases; on failure the switch is hidden so the failed
        // text, which retries, takes its place.
        msgReceiveProgress.setVisibility(View.GONE);
        if (isSuccess) {
            msgReceiveSwitch.setVisibility(View.VISIBLE);
            msgReceiveSwitch.setSelected(isOn);
            msgReceiveFailed.setVisibility(View.GONE);
        } else {
            msgReceiveSwitch.setVisibility(View.GONE);
            msgReceiveFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBellConfigResult(boolean isSuccess, String bellStr) {

        // On failure only the failed text appears; bellValue keeps whatever it showed before.
        bellProgress.setVisibility(View.GONE);
        if (isSuccess) {
            bellValue.setText(bellStr);
            bellFailed.setVisibility(View.GONE);
        } else {
            bellFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSensitivityResult(boolean isSuccess, int sensitivity) {

        // For example, a sensitivity of 3 gives the localized sensitivity label followed by ":3".
        sensitivityProgress.setVisibility(View.GONE);
        if (isSuccess) {
            sensitivityValue.setText(getString(R.string.sensitivity) + ":" + sensitivity);
            sensitivityFailed.setVisibility(View.GONE);
        } else {
            sensitivityFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLocalDeviceTips(boolean show) {
        // true shows the banner and false removes it from the layout.
        localDeviceTips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideSensitivity() {
        // All three sensitivity views are GONE afterwards, including any failed text.
        sensitivityProgress.setVisibility(View.GONE);
        sensitivityFailed.setVisibility(View.GONE);
        sensitivityValue.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 comes back from every edit page started in onClick: the device is re-read, the new
        // name is broadcast with the device id as a string, and the rows are rebuilt.
        if ((requestCode == 200 || requestCode == 204)
                && mPresenter != null) {
            mPresenter.refreshDevice();
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", String.valueOf(mPresenter.getDevice().getId()));
            bundle.putString("devName", mPresenter.getDevice().getDeviceName());
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_NAME_MODITY, bundle);
            mPresenter.initDeviceFunctions();
        }

        // Share list result: one or more shares shows the has-share text, and zero or a missing
        // extra (default 0) clears the text.
        if (requestCode == 201 && data != null) {
            int shareNum = data.getIntExtra("CurrentShareNum", 0);
            if (shareNum > 0) {
                shareValue.setText(R.string.device_function_share_has_share);
            } else {
                shareValue.setText("");
            }
        }

        // Only the first selected id is used, and it goes to the presenter only when the returned
        // eventId is 154.
        if (requestCode == 0x76 && resultCode == Activity.RESULT_OK) {
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList<Integer> selectIds = data.getIntegerArrayListExtra("item_selected_ids");
            int index = selectIds.get(0);


            if (eventId == 154) {
                mPresenter.onItemSelected(index);
            }
        }
        // 208 comes back from the stream config and solar system pages; the device is re-read and
        // row visibility rebuilt.
        if (requestCode == 208 && mPresenter != null) {
            mPresenter.refreshDevice();
            mPresenter.initDeviceFunctions();
        }
        // With result 302 or 305 the Wi-Fi page returns a CurWifiInfo, and its SSID goes through
        // onWifiResult(true, ...) as if a load had succeeded.
        if (requestCode == 304
                && (resultCode == 302
                || resultCode == 305)) {
            if (data != null) {
                CurWifiInfo mCurWifiInfo = (CurWifiInfo) data
                        .getSerializableExtra("curWifiInfo");
                if (mCurWifiInfo != null) {
                    onWifiResult(true, mCurWifiInfo.getSSID());
                }
            }
        }
        // With result 301 the Wi-Fi info is fetched again from the presenter instead of being read
        // from extras.
        if (requestCode == 304
                && resultCode == 301) {
            LogHelper.d("blue", "DEVICE_SETTING_NET_CONFIG_FINISH", null);
            mPresenter.loadWifiInfo();

        }
        // After the encryption page the device is re-read; encrypt mode 1 shows the open text, and
        // any other mode clears the label.
        if (requestCode == 203) {
            LogUtil.d("lyw", "requestCode is enter DEVICE_SETTING_VIDEO_ENCRYPTION");
            mPresenter.refreshDevice();
            encryptionValue.setText(mPresenter.getDevice().getCloudDevice().getEncryptMode()==1?getText(R.string.common_button_open):"");
        }
        // The superclass runs after the local handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // One shared Intent is built up front for the branches that fill it; other branches create
        // their own.
        int id = v.getId();
        Intent intent = new Intent();
        if (id == R.id.title_left_image) {
            closePage();
        }
        else if (id == R.id.device_function_edit || id == R.id.edit_btn) {
            if (mPresenter.getDevice() != null) {
                if (mPresenter.getDevice().getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    // The defence mode goes across as its enum constant name, which needs the
                    // concrete presenter type.
                    intent.putExtra("defence",((DeviceFunctionCombinePresenter) mPresenter).getDefenceMode().name());
                    intent.putExtra("device_arc", mPresenter.getDevice());
                    intent.putExtra("device",mPresenter.getDevice().getCloudDevice());
                    intent.setClass(this, CloudDeviceEditActivity.class);
                    goToActivityForResult(intent, 200);
                } else if (mPresenter.getDevice().getType() == 0
                        || mPresenter.getDevice().getType() == 4) {
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", mPresenter.getDevice()
                            .getId());
                    intent.putExtra("name", mPresenter
                            .getDevice().getDeviceName());
                    intent.putExtra("isDoorAccess",
                            mPresenter.getDevice().getType() == 4);
                    intent.setClass(this, DeviceDetailActivity.class);
                    goToActivityForResult(intent, 200);
                } else if (mPresenter.getDevice().getType() == 1) {
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", mPresenter.getDevice().getId());
                    intent.putExtra("ip", mPresenter.getDevice().getIp());
                    intent.putExtra("name", mPresenter.getDevice().getDeviceName());
                    intent.setClass(this, DoorDeviceDetailActivity.class);
                    goToActivityForResult(intent, 200);
                } else if (mPresenter.getDevice().getType() == 2
                        || mPresenter.getDevice().getType() == 3) {
                    intent.setClass(this, AlarmBoxDetailActivity.class);
                    intent.putExtra("name", mPresenter
                            .getDevice().getDeviceName());
                    intent.putExtra("sn", mPresenter
                            .getDevice().getIp());
                    intent.putExtra("id",
                            mPresenter.getDevice().getId());
                    intent.putExtra("type",
                            mPresenter.getDevice().getDeviceType());
                    intent.putExtra("action", 0);
                    // Type 3 also gets a deviceType extra of 3 and a flag of true.
                    if (mPresenter.getDevice().getType() == 3) {
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("flag", true);
                    }
                    goToActivityForResult(intent,
                            200);
                }
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        }
        else if (id == R.id.device_function_channel_name) {
            // Request code 215 has no branch in onActivityResult; the new name reaches
            // channelNameValue through the mofify_channel_name_action event.
            Intent channelNameIntent = new Intent();
            channelNameIntent.setClass(DeviceFunctionCombineActivity.this,ModifyChannelNameActivity.class);
            channelNameIntent.putExtra("channelNum",mPresenter.getChannelNum());
            channelNameIntent.putExtra("device",mPresenter.getDevice());
            goToActivityForResult(channelNameIntent, 215);
        }
        else if (id == R.id.device_function_msg_receive )
        {
            Intent msgReceiveIntent = new Intent(this, MsgReceiveActivity.class);
            msgReceiveIntent.putExtra("deviceSN",mPresenter.getDevice().getCloudDevice().getSN());
            // Cloud device type 12 always uses channel "0"; otherwise channel -1 becomes "0" and
            // any other channel is sent as text, for example 3 becomes "3".
            if (mPresenter.getDevice().getCloudDevice().getDeviceType() == 12) {
                msgReceiveIntent.putExtra("channelNum", "0");
            } else {
                msgReceiveIntent.putExtra("channelNum", mPresenter.getChannelNum() == -1 ? "0" : String.valueOf(mPresenter.getChannelNum()));
            }
            goToActivity(msgReceiveIntent);
        }
        else if (id == R.id.msg_receive_failed)
        {
            mPresenter.loadMsgReceiveState();
            msgReceiveProgress.setVisibility(View.VISIBLE);
            msgReceiveFailed.setVisibility(View.GONE);
        }
        else if (id == R.id.msg_receive_switch)
        {
            // Sends the inverse of the switch's current selection; the switch is not changed here.
            mPresenter.setMsgReceive(!v.isSelected());
        }
        else if (id == R.id.device_function_audio_recording_switch)
        {
            // Sends the inverse of the audio recording switch state; onAudioRecordingResult sets
            // the switch.
            mPresenter.setAudioRecording(!v.isSelected());
        }
        else if (id == R.id.audio_recording_failed)
        {
            // Retry: the load is restarted and the progress bar takes the place of the failed
            // text.
            mPresenter.loadAudioRecordingState();
            audioRecordingProgress.setVisibility(View.VISIBLE);
            audioRecordingFailed.setVisibility(View.GONE);
        }
        else if (id == R.id.device_function_subscribe)
        {
            // While the switch is visible the row is not a link, so only the switch reacts; when
            // it is hidden, a tap on the row opens the subscribe flow.
            if(subscribeSwitch.getVisibility() == View.VISIBLE)
                return;
            mPresenter.goToSubscribe();
        }
        else if (id == R.id.subscribe_switch)
        {

            // The inverse of the switch's selection is sent; the switch is updated later through
            // updateSubscribeState or setSubscribeSwitchSelected.
            mPresenter.setSubscribe(!subscribeSwitch.isSelected());
        }
        else if (id == R.id.device_function_bell_setting) {
            // With a known channel the siren page opens for that channel. Without one (-1), a
            // device with more than one channel first opens the channel chooser in showMode 0, and
            // a single or zero channel device opens the siren page with no channel.
            if (mPresenter.getChannelNum()!= -1) {
                Intent sirenIntent = new Intent(this, SirenConfigActivity.class);
                sirenIntent.putExtra("channelNum", mPresenter.getChannelNum());
                sirenIntent.putExtra("device",mPresenter.getDevice());
                goToActivity(sirenIntent);
            } else {
                if(mPresenter.getDevice().getChannelCount()>1){
                    Intent channelSelectIntent = new Intent(this, ChannelCommonSelecteActivity.class);
                    channelSelectIntent.putExtra("showMode", 0);
                    channelSelectIntent.putExtra("device",mPresenter.getDevice());
                    goToActivity(channelSelectIntent);
                }else {
                    Intent sirenIntent = new Intent(this, SirenConfigActivity.class);
                    sirenIntent.putExtra("device",mPresenter.getDevice());
                    goToActivity(sirenIntent);
                }
            }
        } else if (id == R.id.bell_setting_failed) {
            // Retry of the bell load; the result goes to onBellConfigResult.
            mPresenter.loadBellConfig();
            bellFailed.setVisibility(View.GONE);
            bellProgress.setVisibility(View.VISIBLE);
        } else if (id == R.id.device_function_about_ring) {
            // Opens the about page with the cloud device entity.
            intent.setClass(this, AboutDBConfig1x7Activity.class);
            intent.putExtra("deviceEntity",mPresenter.getDevice().getCloudDevice());
            goToActivity(intent);
        } else if (id == R.id.device_function_about_vto) {
            // The device's getIp() value is passed as devSN, as the ringtone and volume rows do.
            intent.putExtra("devSN",mPresenter.getDevice().getIp());
            intent.setClass(this, DeviceAboutDoorBellActivity.class);
            goToActivity(intent);
        } else if (id == R.id.device_function_about_ringtone) {
            intent.putExtra("devSN",mPresenter.getDevice().getIp());
            intent.setClass(this, DeviceAboutRingToneActivity.class);
            goToActivity(intent);
        } else if (id == R.id.device_function_pgm_setting) {
            mPresenter.openSetting(2);
        }
        else if (id == R.id.device_function_linkage_video) {
            // The linkage video row leads to the same presenter startPreview call as the start
            // preview row.
            mPresenter.startPreview();
        } else if (id == R.id.device_function_cloud_pir) {
            // The PIR page opens only when the presenter has a device; otherwise the tap is just
            // logged.
            if (mPresenter.getDevice() != null) {
                Intent pirIntent = new Intent(this, PirAlarmConfigActivity.class);
                pirIntent.putExtra("device", mPresenter.getDevice());
                goToActivity(pirIntent);
            } else
                LogHelper.d("blue", "presenter get device is null", null);
        }else if (id == R.id.device_function_area_setting) {
            // Opens the area/defence page with the device; a sensitivity change there comes back
            // through the device_modify_deference_sensitivity event.
            Intent areaSettingIntent = new Intent(this, DefenceSettingActivity.class);
            areaSettingIntent.putExtra("device",mPresenter.getDevice());
            goToActivity(areaSettingIntent);
        } else if (id == R.id.sensivity_failed) {
            // Retry of the sensitivity load; the result goes to onSensitivityResult.
            mPresenter.loadSensitivity();
            sensitivityProgress.setVisibility(View.VISIBLE);
            sensitivityFailed.setVisibility(View.GONE);
        } else if (id == R.id.device_function_searchlight_setting) {
            Intent searchlightIntent = new Intent(this, SearchlightConfigActivity.class);
            searchlightIntent.putExtra("device",mPresenter.getDevice());
            goToActivity(searchlightIntent);
        } else if (id == R.id.device_function_whitelight_setting) {
            Intent whitelightIntent = new Intent(this, WhitelightConfigActivity.class);
            whitelightIntent.putExtra("device",mPresenter.getDevice());
            goToActivity(whitelightIntent);
        } else if (id == R.id.device_function_volume) {
            // Opens the ring volume page with getIp() as devSN.
            intent.putExtra("devSN",mPresenter.getDevice().getIp());
            intent.setClass(this, DeviceRingVolumeConfigActivity.class);
            goToActivity(intent);
        } else if (id == R.id.device_function_alarmbox_sound_set) {
            mPresenter.goToAlarmBoxSound();
        } else if (id == R.id.xvr_protect_switch) {
            // Sends the inverse of the switch; onXvrProtectSet flips it only after the presenter
            // reports 0.
            mPresenter.setXvrProtect(!v.isSelected());
        } else if (id == R.id.xvr_protect_failed) {
            // Retry of the protect load; the result goes to onXvrProtectState.
            mPresenter.loadXvrProtect();
            xvrProtectProgress.setVisibility(View.VISIBLE);
            xvrProtectFailed.setVisibility(View.GONE);
        } else if (id == R.id.device_function_alarmbox_time_set) {
            mPresenter.goToAlarmBoxTime();
        } else if (id == R.id.device_function_open_door_record) {
            Intent openDoorRecord = new Intent(this, AccessControlOpenRecordActivity.class);
            openDoorRecord.putExtra("device", mPresenter.getDevice());
            goToActivity(openDoorRecord);
        }else if (id == R.id.device_function_cloud_gate_state) {
            // The cloud entity is passed in a Bundle under AppConstant.DEVICE, not as an Intent
            // extra.
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConstant.DEVICE, mPresenter.getDevice().getCloudDevice());
            goToActivity(ArcStatusActivity.class, bundle);
        }else if (id == R.id.device_function_cloud_gate_setting) {
            // The presenter decides what happens next and can call back into goToArcDeviceSetting.
            mPresenter.goToArcSetting();
        }else if (id == R.id.device_function_cloud_gate_network_setting) {
            // Network settings get both the device object and its getIp() value as deviceSN.
            Intent networkConfig = new Intent(this, ArcNetWorkSettingActivity.class);
            networkConfig.putExtra("device", mPresenter.getDevice());
            networkConfig.putExtra("deviceSN",mPresenter.getDevice().getIp());
            goToActivity(networkConfig);
        }
        else if (id == R.id.device_function_stream_config) {
            // Uses request code 208, so on return the device is re-read and the rows are rebuilt.
            Intent streamConfigIntent = new Intent(this, DeviceStreamConfigActivity.class);
            streamConfigIntent.putExtra("device",mPresenter.getDevice());
            streamConfigIntent.putExtra("channelNum",mPresenter.getChannelNum());
            goToActivityForResult(streamConfigIntent, 208);
        }
        else if (id == R.id.device_function_fill_light_config) {
            // The dialog needs a loaded config, so a tap before onFillLightConfig accepts one does
            // nothing.
            if(fillLightConfig != null)
                showFillLightDialog();
        }
        else if (id == R.id.device_function_cloud_time_zone) {
            ((DeviceFunctionCombinePresenter) mPresenter).queryDefenceStatus(new DefenceCallBack() {
                @Override
                public void onDefenceSelected(AppConstant.Defence defence) {
                    // The time zone may only change while the device is not armed: armed shows a
                    // please-disarm toast, unDefence opens the time zone page with type 1 using
                    // the shared intent, and unKnown shows a generic error toast.
                    switch (defence) {
                        case defence:
                            showToastInfo(R.string.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                            break;
                        case unDefence:
                            if (mPresenter.getDevice() != null) {
                                intent.putExtra("deviceEntity", mPresenter.getDevice().getCloudDevice());
                                intent.putExtra("type", 1);
                                intent.setClass(DeviceFunctionCombineActivity.this, CloudDeviceTimeZoneActivity.class);
                                goToActivity(intent);
                            } else
                                LogHelper.d("blue", "presenter get device is null", null);
                            break;
                        case unKnown:
                            showToastInfo(R.string.common_msg_unknow_error, Toast.LENGTH_SHORT);
                            break;
                    }
                }
            });
        }
        else if (id == R.id.device_function_wifi_setting) {
            // The current Wi-Fi info is passed in; results come back with request code 304 and are
            // handled by their result code in onActivityResult.
            Intent wifiConfigIntent = new Intent(this, DeviceWifiConfigListActivity.class);
            wifiConfigIntent.putExtra("curWifiInfo", mPresenter.getCurWifiInfo());
            wifiConfigIntent.putExtra("deviceEntity",mPresenter.getDevice().getCloudDevice());
            goToActivityForResult(wifiConfigIntent, 304);
        } else if (id == R.id.wifi_setting_failed) {
            mPresenter.loadWifiInfo();
            wifiSettingProgress.setVisibility(View.VISIBLE);
            wifiSettingFailed.setVisibility(View.GONE);
        }else if (id == R.id.device_custom_video_encryption) {
            // Request code 203 makes onActivityResult re-read the encrypt mode when the page
            // returns.
            Intent encryptionIntent = new Intent(this, VideoEncryptionActivity.class);
            encryptionIntent.putExtra("device",mPresenter.getDevice());
            goToActivityForResult(encryptionIntent, 203);
        }else if (id == R.id.device_function_share||id == R.id.title_right_image) {
            // When the app provider reports type 100, local mode is on and there is no cloud
            // login, the provider's redirect page opens instead of the share list.
            if (ProviderManager.getAppProvider().getAppType() == 100 && ProviderManager.getDMSSLocalDataProvider().isLocalMode() && !ProviderManager.getAppProvider().isCloudLogin()) {
                goToActivity(ProviderManager.getDMSSCompatibleProvider().getRedirectActivity());
                return;
            }

            // Share list uses request code 201, whose result sets the share summary text.
            if (mPresenter.getDevice() != null) {
                intent.setClass(this, DeviceShareListActivity.class);
                intent.putExtra("shareDevice", mPresenter.getDevice());
                goToActivityForResult(intent, 201);
            } else
                LogHelper.d("blue", "presenter get device is null", null);

        }else if (id == R.id.share_failed) {
            // Retry of the share load; the result goes to onShareResult.
            mPresenter.loadShareState();
            shareProgress.setVisibility(View.VISIBLE);
            shareFailed.setVisibility(View.GONE);
        } else if (id == R.id.device_function_cloud_upgrade) {
            ((DeviceFunctionCombinePresenter) mPresenter).queryDefenceStatus(new DefenceCallBack() {
                @Override
                public void onDefenceSelected(AppConstant.Defence defence) {
                    // An upgrade starts only when the device is not armed; armed and unknown
                    // states show the same toasts as the time zone row.
                    switch (defence) {
                        case defence:
                            showToastInfo(R.string.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                            break;
                        case unDefence:
                            mPresenter.startCloudUpgrade();
                            break;
                        case unKnown:
                            showToastInfo(R.string.common_msg_unknow_error, Toast.LENGTH_SHORT);
                            break;
                    }
                }
            });
        } else if (id == R.id.cloud_upgrade_failed) {
            // Rechecks for an upgrade; the progress bar replaces the failed text until a result
            // arrives.
            mPresenter.checkCloudUpgrade();
            cloudUpgradeFailed.setVisibility(View.GONE);
            cloudUpgradeProgress.setVisibility(View.VISIBLE);
        } else if (id == R.id.device_function_cloud_remote_config) {
            // Devices for which DeviceManager.isDHDemo returns true get a no-permission toast
            // instead of remote config.
            if(DeviceManager.instance().isDHDemo(mPresenter.getDevice())){
                showToastInfo(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                return;
            }
            mPresenter.goToRemoteConfig();
        } else if(id == R.id.rl_special_device_storage){
            // Storage info is requested only when all of these hold: storage is supported, a user
            // is logged in, a cloud device exists with dev platform 2, and the device has exactly
            // one channel. Otherwise the tap does nothing.
            if (mPresenter.isSupportStorage() && ProviderManager.getUserProvider().isLogin()
                    &&mPresenter.getDevice().getCloudDevice()!=null&&mPresenter.getDevice().getCloudDevice().getDevPlatform() == 2
                    && mPresenter.getDevice().getChannelCount()==1) {
                mPresenter.loadStorageInfo(mPresenter.getDevice().getCloudDevice().getSN());
            }
        }else if (id == R.id.device_function_cloud_alarm_out) {
            // Results arrive in onAlarmOutInfo, which opens the alarm-out page or shows a toast.
            mPresenter.loadAlarmOutInfo();
        }else if (id == R.id.device_function_other_parameters) {
            // Only type 0 devices open the solar system page, with request code 208; other types
            // do nothing.
            if (mPresenter.getDevice() != null) {
                if (mPresenter.getDevice().getType() == 0) {
                    intent.putExtra("getsolarsystem", mPresenter.getDevice());
                    intent.setClass(this, SolarSystemActivity.class);
                    goToActivityForResult(intent, 208);
                }
            }
        } else if (id == R.id.device_function_start_preview) {
            mPresenter.startPreview();
        } else if (id == R.id.device_function_delete) {
            mPresenter.deleteDevice();
        } else if (id == R.id.device_function_quick_response) {
            Bundle bundle = new Bundle();
            bundle.putString("deviceSN", mPresenter.getDevice().getIp());
            bundle.putInt("channelNum", mPresenter.getChannelNum());
            goToActivity(DoorQuickResponseActivity.class, bundle);
        }else if (id == R.id.device_function_restart) {
            mPresenter.restartDevice();
        }
    }
    // 显示补光灯配置弹框
    private void showFillLightDialog() {
        // list1 holds the modes this config offers, always in the order intelligent, white light,
        // infrared, so a mode's position depends on what is offered. For example, with only white
        // and infrared lists, list1 is [white, infrared].
        final ArrayList<String> list1 = new ArrayList<>();
        final ArrayList<String> list2 = new ArrayList<>();
        final String[] fillLightList = new String[]{
                getString(R.string.intelligent_mode),
                getString(R.string.white_light_mode),
                getString(R.string.infrared_mode)
        };
        // Operation labels in the order auto, open, close; fillOperationList uses them to build
        // the second wheel from a mode's list.
        final String[] fillLightLevelList = new String[]{
                getString(R.string.fun_alarm_trigger_auto),
                getString(R.string.common_button_open),
                getString(R.string.common_button_close)
        };
        // A mode is offered only when its list is non-null and non-empty.
        if (fillLightConfig.getAIMixLightModeList() != null && fillLightConfig.getAIMixLightModeList().size() > 0)
            list1.add(fillLightList[0]);
        if (fillLightConfig.getWhiteLightModeList() != null && fillLightConfig.getWhiteLightModeList().size() > 0)
            list1.add(fillLightList[1]);
        if ((fillLightConfig.getInfraredLightModeList() != null && fillLightConfig.getInfraredLightModeList().size() > 0))
            list1.add(fillLightList[2]);
        final int currentLightMode;//当前补光灯模式
        // Both wheels start at 0 unless the current mode is one of the three handled below; for
        // any other mode list2 stays empty.
        int list1default = 0;
        int list2default = 0;
        currentLightMode = fillLightConfig.getCurrentSelectMode();
        // Mode codes map to labels as 5 intelligent, 4 infrared and 2 white light, as in
        // getModeText. With list1 [white, infrared] and mode 4, wheel one starts at index 1.
        switch (currentLightMode) {
            case 5:
                list1default = list1.indexOf(fillLightList[0]);
                mPresenter.fillOperationList(list2, fillLightConfig.getAIMixLightModeList(), fillLightLevelList);
                list2default = mPresenter.getOperationIndex(fillLightConfig, list2, fillLightLevelList);
                break;
            case 4:
                list1default = list1.indexOf(fillLightList[2]);
                mPresenter.fillOperationList(list2, fillLightConfig.getInfraredLightModeList(), fillLightLevelList);
                list2default = mPresenter.getOperationIndex(fillLightConfig, list2, fillLightLevelList);
                break;
            case 2:
                list1default = list1.indexOf(fillLightList[1]);
                mPresenter.fillOperationList(list2, fillLightConfig.getWhiteLightModeList(), fillLightLevelList);
                list2default = mPresenter.getOperationIndex(fillLightConfig, list2, fillLightLevelList);
                break;
        }
        // The dialog is built with the fill-light title, an empty second string, both lists and
        // both start positions.
        fillLightPickerDialog = DoubleWheelPickerDialog.getInstance(
                getString(R.string.device_module_fill_light_config), "", list1, list2, list1default, list2default);
        fillLightPickerDialog.setOnWheel1PickerChangeListener(new DoubleWheelPickerDialog.OnWheel1PickerChangeListener() {
            @Override
            public void onWheel1PickerChange(String item, int selectPos) {
                // The chosen label is turned back into its mode code, and the second wheel is
                // refilled from that mode's list and reset to its first entry, so the shown
                // operation always belongs to the shown mode.
                int changeMode = mPresenter.getModeByName(item, fillLightList);
                ArrayList<String> mode2List = new ArrayList<>();
                switch (changeMode) {
                    case 5:
                        mPresenter.fillOperationList(mode2List, fillLightConfig.getAIMixLightModeList(), fillLightLevelList);
                        break;
                    case 4:
                        mPresenter.fillOperationList(mode2List, fillLightConfig.getInfraredLightModeList(), fillLightLevelList);
                        break;
                    case 2:
                        mPresenter.fillOperationList(mode2List, fillLightConfig.getWhiteLightModeList(), fillLightLevelList);
                        break;
                }
                fillLightPickerDialog.getVerticalWheel2().setDataList(mode2List);
                fillLightPickerDialog.getVerticalWheel2().setCurrentPosition(0, false);
            }
        });
        // On confirm the dialog closes, both labels are turned back into mode and operation codes,
        // and setFillLight is called; onFillLightSetSuccess or onFillLightSetFailed reports the
        // outcome.
        fillLightPickerDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillLightPickerDialog.dismiss();
                int currentMode = mPresenter.getModeByName(fillLightPickerDialog.getCurrentSelectedValue1(), fillLightList);
                int currentOperation = mPresenter.getOperationByName(fillLightPickerDialog.getCurrentSelectedValue2(), fillLightLevelList);
                mPresenter.setFillLight(DeviceFunctionCombineActivity.this, currentMode, currentOperation);
            }
        });
        fillLightPickerDialog.show(DeviceFunctionCombineActivity.this.getSupportFragmentManager(), "DoubleWheelPickerDialog");
    }

    @Override
    public void startPage(Intent intent, Class activity) {
        // A page is never started while this activity is finishing, so late presenter calls cannot
        // open pages over a closed screen.
        if (!isFinishing()) {
            intent.setClass(DeviceFunctionCombineActivity.this, activity);
            goToActivity(intent);
        }
    }

    @Override
    public void startPageForResult(Intent intent, int requestCode, Class activity) {
        // Same guard as startPage; the request code chooses which onActivityResult branch handles
        // the return.
        if (!isFinishing()) {
            intent.setClass(DeviceFunctionCombineActivity.this, activity);
            goToActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCloudUpgradeResult(boolean isSuccess, final String mCurrentVersion, final String mLatestVerion, final DeviceVersion deviceVersion) {
        // Ignored while finishing. Success shows has-new only when deviceVersion is non-null and
        // can be upgraded, and no-new otherwise; failure shows the retry text.
        if(!isFinishing())
        {
            cloudUpgradeProgress.setVisibility(View.GONE);
            if(isSuccess)
            {
                cloudUpgradeFailed.setVisibility(View.GONE);
                if (deviceVersion != null && deviceVersion.isCanBeUpgrade()) {
                    cloudUpgradeValue.setText(R.string.device_function_upgrade_has_new);
                }else {
                    cloudUpgradeValue.setText(R.string.device_function_upgrade_no_new);
                }
            }
            else {
                cloudUpgradeFailed.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDeviceUpgradeResult(boolean isSuccess, NET_OUT_CHECK_CLOUD_UPGRADER netOutCheckCloudUpgrader) {
        // The SDK check result decides the text: emState 0 or 1 shows no-new, and any other value
        // shows has-new.
        cloudUpgradeProgress.setVisibility(View.GONE);
        if(isSuccess)
        {
            cloudUpgradeFailed.setVisibility(View.GONE);
            if (netOutCheckCloudUpgrader.emState == 0 || netOutCheckCloudUpgrader.emState == 1) {
                cloudUpgradeValue.setText(R.string.device_function_upgrade_no_new);
            } else {
                cloudUpgradeValue.setText(R.string.device_function_upgrade_has_new);
            }
        }
        else {
            cloudUpgradeFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAlarmOutInfo(AllAlarmOutInfo alarmOutInfo) {
        // The progress dialog is closed before either outcome is shown.
        hideProgressDialog();
        // The page opens only if at least one supported mode reports result 0; otherwise a
        // get-config-failed toast appears.
        if ((alarmOutInfo.isHasAlarmLightMode() && (alarmOutInfo.getAlarmLightModeResult() == 0)) ||
                (alarmOutInfo.isHasAlarmboxMode() && (alarmOutInfo.getAlarmboxModeResult() == 0)) ||
                (alarmOutInfo.isHasSwithMode() && (alarmOutInfo.getSwithModeResult() == 0)) ||
                (alarmOutInfo.isHasThreeMode() && (alarmOutInfo.getThreeModeResult() == 0))) {
            boolean bHasChannel = false;
            Intent intent = new Intent();
            // Switch mode comes before three mode, so only one of them fills alarmout_channel. The
            // channels are stored in AlarmChannelManager for this device id and read back from
            // there. For example, two controls give two AlarmChannel entries with alarmstate
            // "alarmstate".
            if (alarmOutInfo.isHasSwithMode() && alarmOutInfo.getAlarmCtrol().length > 0) {
                List<AlarmChannel> alarmList = new ArrayList<AlarmChannel>();
                for (int i = 0; i < alarmOutInfo.getAlarmCtrol().length; i++) {
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(alarmOutInfo.getAlarmCtrol()[i].index);
                    channel.setState(alarmOutInfo.getAlarmCtrol()[i].state);
                    alarmList.add(channel);
                }
                AlarmChannelManager.instance().updateAlarmChannlsByDev(mPresenter.getDevice().getId(), alarmList,
                        getString(R.string.remote_alarm_out));

                intent.putExtra("alarmout_channel", (Serializable) (AlarmChannelManager.instance()
                        .getAlarmChannelsByDev(mPresenter.getDevice().getId())));
                intent.putExtra("alarmstate", "alarmstate");
                bHasChannel = true;
            } else if (alarmOutInfo.isHasThreeMode() && alarmOutInfo.getAlarmTriggerMode().length > 0) {
                List<AlarmChannel> alarmList = new ArrayList<AlarmChannel>();
                for (int i = 0; i < alarmOutInfo.getAlarmTriggerMode().length; i++) {
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(alarmOutInfo.getAlarmTriggerMode()[i].index);
                    channel.setState(alarmOutInfo.getAlarmTriggerMode()[i].mode);
                    alarmList.add(channel);
                }
                AlarmChannelManager.instance().updateAlarmChannlsByDev(mPresenter.getDevice().getId(), alarmList,
                        getString(R.string.remote_alarm_out));

                intent.putExtra("alarmout_channel", (Serializable) (AlarmChannelManager.instance()
                        .getAlarmChannelsByDev(mPresenter.getDevice().getId())));
                intent.putExtra("alarmstate", "alarmmode");
                bHasChannel = true;
            }

            // Alarm box and alarm light outputs are added independently of each other and of the
            // channel list, under their own keys.
            if (alarmOutInfo.isHasAlarmboxMode() && alarmOutInfo.getExAlarmOutputStates().size() > 0) {
                intent.putExtra("alarmboxalarmout_channel", (alarmOutInfo.getExAlarmOutputStates()));
                intent.putExtra("alarmstate_and", "alarmboxmode");
                bHasChannel = true;
            }
            if (alarmOutInfo.isHasAlarmLightMode() && alarmOutInfo.getAlarmLightOutStates().size() > 0) {
                intent.putExtra("alarmlightout_channel", (alarmOutInfo.getAlarmLightOutStates()));
                intent.putExtra("alarmstate_light", "alarmlightmode");
                bHasChannel = true;
            }
            // If no source produced a channel, only a no-alarm-out toast is shown.
            if (!bHasChannel) {
                showToastInfo(getString(R.string.remote_no_alarm_out));
                return;
            }
            intent.putExtra("deviceId", mPresenter.getDevice().getId());
            intent.putExtra("device",mPresenter.getDevice());
            intent.setClass(this, AlarmOutActivity.class);
            // Request code 101 has no branch in onActivityResult.
            goToActivityForResult(intent, 101);
        } else
            showToastInfo(R.string.common_msg_get_cfg_failed);
    }

    @Override
    public void onErrorCode(int errCode) {

        // Code 0 is silent; any other code shows the provider's description for it.
        if (errCode != 0) {
            showToastInfo(ProviderManager.getDMSSMainProvider().getErrorDescription(DeviceFunctionCombineActivity.this, errCode, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onXvrLineState(int xvr_LineState) {
        // Only line state 0 shows the protect row, loads its state and refreshes the headings; the
        // view work is posted to the UI thread.
        if (xvr_LineState == 0) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xvrProtectLayout.setVisibility(View.VISIBLE);
                    mPresenter.loadXvrProtect();
                    updateGroupTitles();
                }
            });
        }
    }

    @Override
    public void onWifiResult(boolean isSuccess, String wifiStr) {
        // On failure the last shown Wi-Fi name stays and the retry text appears; onActivityResult
        // also calls this on success.
        wifiSettingProgress.setVisibility(View.GONE);
        if (isSuccess) {
            wifiSettingValue.setText(wifiStr);
            wifiSettingFailed.setVisibility(View.GONE);
        } else {
            wifiSettingFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateSubscribeState(boolean isSwitch) {
        subscribeSwitch.setSelected(isSwitch);
    }

    @Override
    public void setDeleteVisibility(int isVisable) {
        deleteItem.setVisibility(isVisable);
    }

    @Override
    public void setRestartVisibility(int isVisable) {
        restartItem.setVisibility(isVisable);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showOnlineState(String onlineStr, boolean isOnline) {
        // Offline uses INVISIBLE rather than GONE, so the text is hidden but its space in the
        // layout stays.
        onlineProgress.setVisibility(View.GONE);
        onlineStateText.setVisibility(View.VISIBLE);
        if (isOnline) {
            onlineStateText.setVisibility(View.VISIBLE);
        } else {
            onlineStateText.setVisibility(View.INVISIBLE);
        }
        onlineStateText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
        onlineStateText.setText(onlineStr);
    }

    @Override
    public void updateOnlineState(boolean showState, boolean showAuth, boolean isArc) {
        // showState selects the offline text and grey colour, and false selects the online text in
        // the main colour. Cloud gate devices stop after the text, so no rows are disabled for
        // them.
        onlineProgress.setVisibility(View.GONE);
        onlineStateText.setVisibility(View.VISIBLE);
        if (isArc) {
            if (showState) {
                onlineStateText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
                onlineStateText.setText(getResources().getString(R.string.device_detail_online_status_outline));
            } else {
                onlineStateText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                onlineStateText.setText(getResources().getString(R.string.device_detail_online_status_online));
            }
            return;
        }
        if (showState) {
            onlineStateText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
            onlineStateText.setText(getResources().getString(R.string.device_detail_online_status_outline));
        } else {
            onlineStateText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            onlineStateText.setText(getResources().getString(R.string.device_detail_online_status_online));
        }
        // Offline disables stream config and gate status, and no auth disables gate network. For
        // example, an online device with showAuth and authority re-enables the main group,
        // disables gate network, and disables the shared rows below.
        if (showState || showAuth) {
            if (showState) {
                streamConfigItem.setEnabled(false);
                streamConfigItem.setAlpha(0.5f);
                cloudGateStateItem.setEnabled(false);
                cloudGateStateItem.setAlpha(0.5f);
            }
            if (showAuth) {
                cloudGateNetworkItem.setEnabled(false);
                cloudGateNetworkItem.setAlpha(0.5f);
            }
            // Rows are re-enabled only for an online device whose presenter reports authority;
            // otherwise they are dimmed, and Wi-Fi is also disabled when showAuth is set.
            if (mPresenter.hasAuthority() && !showState) {
                editItem.setEnabled(true);
                editItem.setAlpha(1f);
                editButton.setEnabled(true);
                editButton.setAlpha(1f);
                specialStorageItem.setEnabled(true);
                specialStorageItem.setAlpha(1f);
                aboutRingItem.setEnabled(true);
                aboutRingItem.setAlpha(1f);
                cloudTimeZoneItem.setEnabled(true);
                cloudTimeZoneItem.setAlpha(1f);
                videoEncryptionItem.setEnabled(true);
                videoEncryptionItem.setAlpha(1f);
                audioRecordingItem.setEnabled(true);
                audioRecordingItem.setAlpha(1f);
                audioRecordingSwitch.setEnabled(true);
                audioRecordingSwitch.setAlpha(1f);
                cloudUpgradeItem.setEnabled(true);
                cloudUpgradeItem.setAlpha(1f);
                cloudPirItem.setEnabled(true);
                cloudPirItem.setAlpha(1f);
                xvrProtectLayout.setEnabled(true);
                xvrProtectLayout.setAlpha(1f);
                xvrProtectSwitch.setEnabled(true);
                xvrProtectSwitch.setAlpha(1f);
                areaSettingItem.setEnabled(true);
                areaSettingItem.setAlpha(1f);
                searchlightSettingItem.setEnabled(true);
                searchlightSettingItem.setAlpha(1f);
                bellSettingItem.setEnabled(true);
                bellSettingItem.setAlpha(1f);
                quickResponseItem.setEnabled(true);
                quickResponseItem.setAlpha(1f);
                whitelightSettingItem.setEnabled(true);
                whitelightSettingItem.setAlpha(1f);
                restartItem.setEnabled(true);
                restartItem.setAlpha(1f);
                ledIndicator.setEnabled(true);
                ledIndicator.setAlpha(1f);
            } else {
                editItem.setEnabled(false);
                editItem.setAlpha(0.5f);
                editButton.setEnabled(false);
                editButton.setAlpha(0.5f);
                if (showAuth) {
                    wifiSettingItem.setEnabled(false);
                    wifiSettingItem.setAlpha(0.5f);
                }
                specialStorageItem.setEnabled(false);
                specialStorageItem.setAlpha(0.5f);
                aboutRingItem.setEnabled(false);
                aboutRingItem.setAlpha(0.5f);
                cloudTimeZoneItem.setEnabled(false);
                cloudTimeZoneItem.setAlpha(0.5f);
                videoEncryptionItem.setEnabled(false);
                videoEncryptionItem.setAlpha(0.5f);
                audioRecordingItem.setEnabled(false);
                audioRecordingItem.setAlpha(0.5f);
                audioRecordingSwitch.setEnabled(false);
                audioRecordingSwitch.setAlpha(0.5f);
                cloudUpgradeItem.setEnabled(false);
                cloudUpgradeItem.setAlpha(0.5f);
                cloudPirItem.setEnabled(false);
                cloudPirItem.setAlpha(0.5f);
                xvrProtectLayout.setEnabled(false);
                xvrProtectLayout.setAlpha(0.5f);
                xvrProtectSwitch.setEnabled(false);
                xvrProtectSwitch.setAlpha(0.5f);
                areaSettingItem.setEnabled(false);
                areaSettingItem.setAlpha(0.5f);
                searchlightSettingItem.setEnabled(false);
                searchlightSettingItem.setAlpha(0.5f);
                bellSettingItem.setEnabled(false);
                bellSettingItem.setAlpha(0.5f);
                quickResponseItem.setEnabled(false);
                quickResponseItem.setAlpha(0.5f);
                whitelightSettingItem.setEnabled(false);
                whitelightSettingItem.setAlpha(0.5f);
                restartItem.setEnabled(false);
                restartItem.setAlpha(0.5f);
                ledIndicator.setEnabled(false);
                ledIndicator.setAlpha(0.5f);
            }
            // These rows are disabled whenever either flag is set, whatever the authority; the
            // share icon is also made invisible.
            volumeItem.setEnabled(false);
            volumeItem.setAlpha(0.5f);
            aboutVtoItem.setEnabled(false);
            aboutVtoItem.setAlpha(0.5f);
            aboutRingtoneItem.setEnabled(false);
            aboutRingtoneItem.setAlpha(0.5f);
            shareItem.setEnabled(false);
            shareItem.setAlpha(0.5f);
            shareIcon.setEnabled(false);
            shareIcon.setVisibility(View.INVISIBLE);
            shareIcon.setAlpha(0.5f);
            msgReceiveItem.setEnabled(false);
            msgReceiveItem.setAlpha(0.5f);
            cloudRemoteConfigItem.setEnabled(false);
            cloudRemoteConfigItem.setAlpha(0.5f);
            cloudAlarmOutItem.setEnabled(false);
            cloudAlarmOutItem.setAlpha(0.5f);
            cloudGateSettingItem.setEnabled(false);
            cloudGateSettingItem.setAlpha(0.5f);
            subscribeItem.setEnabled(false);
            subscribeItem.setAlpha(0.5f);
            subscribeSwitch.setEnabled(false);

        }
    }

    // 按功能项编号设置对应条目的可见性
    @Override
    public void setItemVisibility(int id, int isShow)
    {
        // Maps presenter feature ids to rows; unknown ids are ignored. 100 toggles both edit views
        // and 405 both the share row and icon. Section headings are not refreshed here, so
        // updateGroupTitles has to run after a batch of changes.
        switch (id) {
            case 101:
                channelNameItem.setVisibility(isShow);
                break;
            case 100:
                editItem.setVisibility(isShow);
                editNewItem.setVisibility(isShow);
                break;
            case 102:
                msgReceiveItem.setVisibility(isShow);
                break;
            case 103:
                subscribeItem.setVisibility(isShow);
                break;
            case 104:
                bellSettingItem.setVisibility(isShow);
                break;
            case 105:
                audioRecordingItem.setVisibility(isShow);
                break;
            case 106:
                ledIndicator.setVisibility(isShow);
                break;
            case 201:
                aboutRingItem.setVisibility(isShow);
                break;
            case 202:
                aboutVtoItem.setVisibility(isShow);
                break;
            case 203:
                aboutRingtoneItem.setVisibility(isShow);
                break;
            case 701:
                quickResponseItem.setVisibility(isShow);
                break;
            case 301:
                pgmSettingItem.setVisibility(isShow);
                break;
            case 311:
                linkageVideoItem.setVisibility(isShow);
                break;
            case 302:
                cloudPirItem.setVisibility(isShow);
                break;
            case 303:
                areaSettingItem.setVisibility(isShow);
                break;
            case 304:
                searchlightSettingItem.setVisibility(isShow);
                break;
            case 305:
                whitelightSettingItem.setVisibility(isShow);
                break;
            case 306:
                volumeItem.setVisibility(isShow);
                break;
            case 307:
                alarmBoxSoundItem.setVisibility(isShow);
                break;
            case 308:
                xvrProtectLayout.setVisibility(isShow);
                break;
            case 309:
                alarmBoxTimeItem.setVisibility(isShow);
                break;
            case 310:
                openDoorRecordItem.setVisibility(isShow);
                break;
            case 600:
                cloudGateStateItem.setVisibility(isShow);
                break;
            case 601:
                cloudGateSettingItem.setVisibility(isShow);
                break;
            case 602:
                cloudGateNetworkItem.setVisibility(isShow);
                break;
            case 401:
                streamConfigItem.setVisibility(isShow);
                break;
            case 402:
                cloudTimeZoneItem.setVisibility(isShow);
                break;
            case 403:
                wifiSettingItem.setVisibility(isShow);
                break;
            case 404:
                videoEncryptionItem.setVisibility(isShow);
                break;
            case 405:
                shareItem.setVisibility(isShow);
                shareIcon.setVisibility(isShow);
                break;
            case 406:
                cloudUpgradeItem.setVisibility(isShow);
                break;
            case 501:
                cloudRemoteConfigItem.setVisibility(isShow);
                break;
            case 502:
                cloudAlarmOutItem.setVisibility(isShow);
                break;
            case 503:
                otherParametersItem.setVisibility(isShow);
                break;
            case 504:
                specialStorageItem.setVisibility(isShow);
                break;
            default:
                break;
        }
    }

    @Override
    public void setDeviceName(String deviceName) {
        // Also resets the title to the device-detail string, so setChannelName must run after this
        // to keep a channel title.
        editValue.setText(deviceName);
        titleText.setText(R.string.device_detail);
        deviceNameText.setText(deviceName);
    }

    @Override
    public void setDeviceTypeInfo(String deviceTypeName, String deviceSNName, int deviceTypeImgId) {
        deviceTypeText.setText(deviceTypeName);
        deviceSnText.setText(deviceSNName);
        deviceTypeImage.setImageResource(deviceTypeImgId);
    }

    @Override
    public void setChannelName(String deviceChannelName) {
        // The channel name fills both the channel row and the title bar.
        channelNameValue.setText(deviceChannelName);
        titleText.setText(deviceChannelName);
    }

    @Override
    public void setEncryption(String encryptionValue) {
        // The parameter has the same name as the field, so the field is reached through this.
        this.encryptionValue.setText(encryptionValue);
    }

    @Override
    public void setSubscribeText(String subscribeStr) {
        subscribeText.setText(subscribeStr);
    }

    @Override
    public void setSubscribeTips(String subscribeStr) {
        subscribeTips.setText(subscribeStr);
    }

    @Override
    public void setSubscribeArrowVisibility(int visibility) {
        subscribeArrow.setVisibility(visibility);
    }

    @Override
    public void setSubscribeSwitchVisibility(int visibility) {
        subscribeSwitch.setVisibility(visibility);
    }

    @Override
    public void setSubscribeSwitchSelected(boolean isSwitchOn) {
        subscribeSwitch.setSelected(isSwitchOn);
    }

    @Override
    public void updateGroupTitles() {

        // A heading is hidden only when every row in its section is GONE; INVISIBLE rows count as
        // present. The alarm section covers message, subscribe, protect, bell, PIR and area rows.
        if (msgReceiveItem.getVisibility() == View.GONE && subscribeItem.getVisibility() == View.GONE
                && xvrProtectLayout.getVisibility() == View.GONE
                && bellSettingItem.getVisibility() == View.GONE
                && cloudPirItem.getVisibility() == View.GONE
                && areaSettingItem.getVisibility() == View.GONE
        ) {
            alarmTitle.setVisibility(View.GONE);
        } else {
            alarmTitle.setVisibility(View.VISIBLE);
        }

        // The play heading stays while either stream config or video encryption is not GONE.
        if (streamConfigItem.getVisibility() == View.GONE
                && videoEncryptionItem.getVisibility() == View.GONE) {
            playTitle.setVisibility(View.GONE);
        } else {
            playTitle.setVisibility(View.VISIBLE);
        }

        // Device-settings heading; for example, if only the fill-light row is visible, the heading
        // still shows.
        if (audioRecordingItem.getVisibility() == View.GONE
                && quickResponseItem.getVisibility() == View.GONE
                && fillLightConfigItem.getVisibility() == View.GONE
                && whitelightSettingItem.getVisibility() == View.GONE
                && searchlightSettingItem.getVisibility() == View.GONE
                && ledIndicator.getVisibility() == View.GONE
                && volumeItem.getVisibility() == View.GONE
                && cloudGateStateItem.getVisibility() == View.GONE
                && cloudGateSettingItem.getVisibility() == View.GONE
                && pgmSettingItem.getVisibility() == View.GONE
                && linkageVideoItem.getVisibility() == View.GONE
                && alarmBoxSoundItem.getVisibility() == View.GONE
                && alarmBoxTimeItem.getVisibility() == View.GONE
                && openDoorRecordItem.getVisibility() == View.GONE) {
            deviceSetTitle.setVisibility(View.GONE);
        } else {
            deviceSetTitle.setVisibility(View.VISIBLE);
        }

        // About heading covers the ring, VTO and ringtone rows.
        if (aboutRingItem.getVisibility() == View.GONE
                && aboutVtoItem.getVisibility() == View.GONE
                && aboutRingtoneItem.getVisibility() == View.GONE) {
            aboutDeviceTitle.setVisibility(View.GONE);
        } else {
            aboutDeviceTitle.setVisibility(View.VISIBLE);
        }

        // General heading covers gate network, Wi-Fi, time zone, share and upgrade.
        if (cloudGateNetworkItem.getVisibility() == View.GONE
                && wifiSettingItem.getVisibility() == View.GONE
                && cloudTimeZoneItem.getVisibility() == View.GONE
                && shareItem.getVisibility() == View.GONE
                && cloudUpgradeItem.getVisibility() == View.GONE) {
            normalTitle.setVisibility(View.GONE);
        } else {
            normalTitle.setVisibility(View.VISIBLE);
        }

        // Other heading covers remote config, alarm out, storage and other parameters.
        if (cloudRemoteConfigItem.getVisibility() == View.GONE
                && cloudAlarmOutItem.getVisibility() == View.GONE
                && specialStorageItem.getVisibility() == View.GONE
                && otherParametersItem.getVisibility() == View.GONE) {
            otherTitle.setVisibility(View.GONE);
        } else {
            otherTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShareResult(boolean isSuccess, String sharStr) {

        // On failure the retry text appears and the previous share text stays.
        shareProgress.setVisibility(View.GONE);
        if (isSuccess) {
            shareValue.setText(sharStr);
        } else {
            shareFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void disableItems() {
        // Dims to 0.5 and disables nearly every row, whatever the online state or authority;
        // unlike updateOnlineState it leaves the share icon visible.
        editItem.setEnabled(false);
        editItem.setAlpha(0.5f);
        editButton.setEnabled(false);
        editButton.setAlpha(0.5f);
        streamConfigItem.setEnabled(false);
        streamConfigItem.setAlpha(0.5f);
        cloudGateStateItem.setEnabled(false);
        cloudGateStateItem.setAlpha(0.5f);
        cloudGateNetworkItem.setEnabled(false);
        cloudGateNetworkItem.setAlpha(0.5f);
        wifiSettingItem.setEnabled(false);
        wifiSettingItem.setAlpha(0.5f);
        specialStorageItem.setEnabled(false);
        specialStorageItem.setAlpha(0.5f);
        aboutRingItem.setEnabled(false);
        aboutRingItem.setAlpha(0.5f);
        cloudTimeZoneItem.setEnabled(false);
        cloudTimeZoneItem.setAlpha(0.5f);
        videoEncryptionItem.setEnabled(false);
        videoEncryptionItem.setAlpha(0.5f);
        audioRecordingItem.setEnabled(false);
        audioRecordingItem.setAlpha(0.5f);
        audioRecordingSwitch.setEnabled(false);
        audioRecordingSwitch.setAlpha(0.5f);
        cloudUpgradeItem.setEnabled(false);
        cloudUpgradeItem.setAlpha(0.5f);
        cloudPirItem.setEnabled(false);
        cloudPirItem.setAlpha(0.5f);
        xvrProtectLayout.setEnabled(false);
        xvrProtectLayout.setAlpha(0.5f);
        xvrProtectSwitch.setEnabled(false);
        xvrProtectSwitch.setAlpha(0.5f);
        areaSettingItem.setEnabled(false);
        areaSettingItem.setAlpha(0.5f);
        searchlightSettingItem.setEnabled(false);
        searchlightSettingItem.setAlpha(0.5f);
        bellSettingItem.setEnabled(false);
        bellSettingItem.setAlpha(0.5f);
        quickResponseItem.setEnabled(false);
        quickResponseItem.setAlpha(0.5f);
        whitelightSettingItem.setEnabled(false);
        whitelightSettingItem.setAlpha(0.5f);
        volumeItem.setEnabled(false);
        volumeItem.setAlpha(0.5f);
        aboutVtoItem.setEnabled(false);
        aboutVtoItem.setAlpha(0.5f);
        aboutRingtoneItem.setEnabled(false);
        aboutRingtoneItem.setAlpha(0.5f);
        shareItem.setEnabled(false);
        shareItem.setAlpha(0.5f);
        shareIcon.setEnabled(false);
        shareIcon.setAlpha(0.5f);
        msgReceiveItem.setEnabled(false);
        msgReceiveItem.setAlpha(0.5f);
        cloudRemoteConfigItem.setEnabled(false);
        cloudRemoteConfigItem.setAlpha(0.5f);
        cloudAlarmOutItem.setEnabled(false);
        cloudAlarmOutItem.setAlpha(0.5f);
        cloudGateSettingItem.setEnabled(false);
        cloudGateSettingItem.setAlpha(0.5f);
        subscribeItem.setEnabled(false);
        subscribeItem.setAlpha(0.5f);
        subscribeSwitch.setEnabled(false);
    }

    @Override
    public void onStorageInfo(List<Long> list) {
        // Index 0 is total and index 1 is used space, and free space is their difference: 1000 and
        // 400 give 600. Lists with fewer than two entries, or no device, give a no-storage toast.
        if (!isFinishing()) {
            if (list != null && list.size() >= 2 && mPresenter.getDevice() != null) {
                SingleChannelDisk singleChannelDisk = new SingleChannelDisk();
                singleChannelDisk.setTotalSpace(list.get(0));
                singleChannelDisk.setUsedSpace(list.get(1));
                singleChannelDisk.setFreeSpace(singleChannelDisk.getTotalSpace() - singleChannelDisk.getUsedSpace());

                Intent mIntent = new Intent();
                mIntent.putExtra("deviceId", mPresenter.getDevice().getId());
                mIntent.putExtra("pass_single_channel_disk", singleChannelDisk);
                mIntent.setClass(this, DiskStateActivity.class);
                // Started with request code 104, which onActivityResult does not handle.
                startActivityForResult(mIntent, 104);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
                showToastInfo(R.string.text_no_storage, Toast.LENGTH_SHORT);
            }

        } else {
            showToastInfo(R.string.text_no_storage, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onStorageError(int errCode) {
        // Error 14700 shows the no-storage text; any other code shows the SD card read failure
        // text.
        if(errCode == 14700)
        {
            showToast(getString(R.string.text_no_storage));
        }
        else{
            showToast(getString(R.string.dev_sdcard_get_faile));
        }
    }

    @Override
    public void goToArcDeviceSetting() {
        // Called by the presenter from goToArcSetting to open the gate device settings with the
        // device.
        Intent intent = new Intent(this, ArcDeviceSettingActivity.class);
        intent.putExtra("device", mPresenter.getDevice());
        goToActivity(intent);
    }

    @Override
    public void onAudioRecordingResult(boolean available, boolean isSwitchOn) {
        // available shows the switch with the reported state; false hides it and shows the retry
        // text. The progress bar is hidden either way.
        if (available) {
            audioRecordingSwitch.setVisibility(View.VISIBLE);
            audioRecordingProgress.setVisibility(View.GONE);
            audioRecordingFailed.setVisibility(View.GONE);
            audioRecordingSwitch.setSelected(isSwitchOn);
        } else {
            audioRecordingSwitch.setVisibility(View.GONE);
            audioRecordingProgress.setVisibility(View.GONE);
            audioRecordingFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNotSupported() {
        // Shows the not-supported toast.
        showToast(R.string.livepreview_function_paas_not_support);
    }

    @Override
    public void onFillLightConfig(FillLightLightConfigModel lightConfig) {
        // Only a non-null config that the presenter reports as supported is stored and shown;
        // anything else hides the row. The label is set only when both texts are non-empty: mode 2
        // with operation 1 gives white light, then "-", then open.
        if (lightConfig != null && mPresenter.isFillLightSupported(lightConfig)) {
            showFillLightConfig();
            this.fillLightConfig = lightConfig;
            String mode = getModeText(lightConfig.getCurrentSelectMode());
            String level = getOperationText(lightConfig.getCurrentSelectOperation());
            if (StringUtils.notNullNorEmpty(mode) && StringUtils.notNullNorEmpty(level)){
                String value = mode + "-" + level;
                fillLightValue.setText(value.trim());
            }
        } else {
            hideFillLightConfig();
        }
    }

    /**
     * Operation codes: 4 is auto, 1 is open and 5 is close; any other code returns an empty
     * string, which leaves the label unchanged.
     */
    private String getOperationText(int currentSelectOperation) {
        String level = "";
        switch (currentSelectOperation) {
            case 4:
                level = getString(R.string.fun_alarm_trigger_auto);
                break;
            case 1:
                level = getString(R.string.common_button_open);
                break;
            case 5:
                level = getString(R.string.common_button_close);
                break;
        }
        return level;
    }
    /**
     * Mode codes: 5 is intelligent, 4 is infrared and 2 is white light; other codes return an
     * empty string.
     */
    private String getModeText(int model) {
        String mode = "";
        switch (model){
            case 5:
                mode = getString(R.string.intelligent_mode);
                break;
            case 4:
                mode = getString(R.string.infrared_mode);
                break;
            case 2:
                mode = getString(R.string.white_light_mode);
                break;
        }
        return mode;
    }

    @Override
    public void hideFillLightConfig() {
        // Hiding the row changes the device-settings section, so the headings are refreshed.
        if(fillLightConfigItem != null)
        {
            fillLightConfigItem.setVisibility(View.GONE);
            updateGroupTitles();
        }
    }

    /**
     * Counterpart of hideFillLightConfig; it also refreshes the headings.
     */
    public void showFillLightConfig() {
        if (fillLightConfigItem != null) {
            fillLightConfigItem.setVisibility(View.VISIBLE);
            updateGroupTitles();
        }
    }

    @Override
    public void onFillLightSetFailed() {
        // On a failed set, the shared config-failed toast is shown and the label and cached config
        // stay as they were.
        showToast(R.string.wifi_config_failed);
    }

    @Override
    public void onFillLightSetSuccess(int currentMode, int currentLevel) {
        showToast(R.string.wifi_config_succeed);
        String value = fillLightPickerDialog.getCurrentSelectedValue1() + "-" + fillLightPickerDialog.getCurrentSelectedValue2();
        fillLightValue.setText(value.trim());
        if (fillLightConfig != null) {
            fillLightConfig.setCurrentSelectMode(currentMode);
            fillLightConfig.setCurrentSelectOperation(currentLevel);
        }
    }

    @Override
    public void onXvrProtectState(final int lineState, final int xvrProtect) {
        // Runs on the UI thread. The switch shows only for line state 0 and a protect value other
        // than -1, and is selected when that value is non-zero: (0, 0) shows it off, and (0, -1)
        // shows the retry text.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                xvrProtectProgress.setVisibility(View.GONE);
                if (lineState == 0 && xvrProtect != -1) {
                    xvrProtectSwitch.setVisibility(View.VISIBLE);
                    xvrProtectFailed.setVisibility(View.GONE);
                    xvrProtectSwitch.setSelected(xvrProtect != 0);
                } else {
                    xvrProtectSwitch.setVisibility(View.GONE);
                    xvrProtectFailed.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onXvrProtectSet(final int xvr_Protect) {
        // Closes the progress dialog and flips the switch only when the result is 0; any other
        // result leaves it as it was.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideProgressDialog();
                if (xvr_Protect == 0) {
                    xvrProtectSwitch.setSelected(!xvrProtectSwitch.isSelected());
                }
            }
        });
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The superclass handles the event first.
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String eventCode = event.getCode();
            // A deleted-device event closes the page; the code is compared ignoring case.
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(eventCode)) {
                closePage();
            } else if (DMSSCommonEvent.DEVICE_CLOUD_UPGRAD.equals(eventCode)) {
                Device device = mPresenter.getDevice();
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                if (bundle != null) {
                    if (device.getId() == bundle.getInt("deviceId")) {
                        mPresenter.checkCloudUpgrade();
                    }
                }
            }
        } else if (event instanceof DeviceManagerCommonEvent) {
            // Capability events only set the ready flags.
            if ("device_manager_get_usb_cap_action".equals(event.getCode())) {
                usbCapReady = true;
            } else if ("device_manager_get_camera_cap_action".equals(event.getCode())) {
                cameraCapReady = true;
            } else if ("mofify_channel_name_action".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                String channelName = bundle.getString("channelName");
                channelNameValue.setText(channelName);
            } else if ("device_modify_deference_sensitivity".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                int sensitivity = bundle.getInt("sensitivity");
                onSensitivityResult(true, sensitivity);
            } else if ("device_modify_alarm_ring".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                String alarmRing = bundle.getString("alarm_ring");
                onBellConfigResult(true, alarmRing);
            }
        } else if (event instanceof MessageCenterEvent) {
            // The four subscribe outcomes go to the presenter with their code and bundle; other
            // message-center codes are ignored.
            if ("message_subscribe_success".equals(event.getCode())
                    || "message_subscribe_failed".equals(event.getCode())
                    || "message_cancel_subscribe_failed".equals(event.getCode())
                    || "message_cancel_subscribe_success".equals(event.getCode())) {
                mPresenter.handleSubscribeEvent(event.getCode(), ((MessageCenterEvent) event).getBundle());
            }
        }
    }

}
