/*
 * Shows the detail page for one alarm part of an ARC device and keeps it in step with edits made
 * on other screens. initPresenter gives the presenter the launch bundle and asks it for the part
 * type and model, the part info and the upgrade state, and the presenter answers through this
 * class's view callbacks. showPartPage picks a page implementation from the model or type and puts
 * its view into the container, and later callbacks are forwarded to that page only when one was
 * chosen. Edit screens post EventBus events whose code selects a branch in onMessageEvent, and
 * each branch passes the bundle's values to a presenter setter or straight to the page. The page
 * is released when the activity is destroyed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartEditConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEditPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.ArcOutAlarmPage;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.ArcRepeaterPage;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.ArcWirelessPage;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page.BaseArcPartPage;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.factory.ArcPartPageFactory;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;

import org.greenrobot.eventbus.EventBus;

public class ArcPartEditActivity2 extends BaseMvpActivity implements ArcPartEditConstract.View {
    private TextView titleText;
    private FrameLayout container;
    private ArcPartEditPresenter presenter;
    private BaseArcPartPage partPage;
    /**
     * Default model, overwritten by every showPartPage call before it is compared.
     */
    private String partModel = "ARA13-W2";

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if ("device_arc_part_modifyname".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String alarmPartName = (String) bundle.get("alarmPartName");
            presenter.setPartName(alarmPartName);
            return;
        }

        if ("device_arc_part_modify_alarmduration".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            // bundle.get returns an Object, so this cast unboxes an Integer, whereas the later
            // branches use getInt, which yields 0 when the key is missing.
            int duration = (int) bundle.get("integer_param");
            presenter.setDuration(duration);
            return;
        }

        if ("device_arc_part_modify_volume_state".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int arc_volume_current_state = (int) bundle.get("integer_param");
            boolean sound_state = (boolean) bundle.get("bool_param");
            presenter.setVolumeAndBeep(arc_volume_current_state, sound_state);
            return;
        }

        if ("device_arc_part_modify_powerlaunch".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int arc_power_launch = (int) bundle.get("integer_param");
            presenter.setRssi(arc_power_launch);
            return;
        }

        if ("device_arc_part_modify_enterexitdelaytime".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int arc_enter_setting_time = bundle.getInt("integer_param");
            int arc_exit_setting_time = bundle.getInt("integer_param2");
            presenter.setDelays(arc_enter_setting_time, arc_exit_setting_time);
            return;
        }

        if ("device_arc_part_modify_sensitivity".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int arc_part_sensitivity = bundle.getInt("integer_param");
            presenter.setSensitivity(arc_part_sensitivity);
            return;
        }

        if ("device_arc_part_modify_subsystem".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int arc_part_subsystem = bundle.getInt("integer_param");
            presenter.setSubSystem(arc_part_subsystem);
            return;
        }

        if ("device_arc_part_upgrade_success".equalsIgnoreCase(event.getCode()) ) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String alarmPartSN = bundle.getString("alarmPartSN");
            // Upgrade-success events carry the SN of the part that was upgraded. The text changes
            // only when that SN matches this screen's part, compared case-insensitively, and a
            // page exists.
            if (presenter.getPartSn() != null && presenter.getPartSn().equalsIgnoreCase(alarmPartSN) && partPage != null) {
                partPage.setUpgradeText(getResources().getString(R.string.device_function_upgrade_no_new));
            }
            return;
        }

        if ("device_arc_part_modify_beepvolume".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            int mBeepVolume = bundle.getInt("integer_param");
            // The beep volume goes straight to the page and is not routed through the presenter
            // like the other settings.
            setBeepVolume(mBeepVolume);
            return;
        }

        if ("device_arc_part_modify_enable_config".equalsIgnoreCase(event.getCode()) ) {
            Bundle b = ((DeviceManagerCommonEvent) event).getBundle();
            String smartDevStatus = b.getString("string_param");

            if (partPage != null) {
                // The new status is written into the ArcPartInfo read from the activity's bundle
                // as well as shown on the page.
                Bundle bi = getBundle();
                ArcPartInfo info = (ArcPartInfo) bi.getSerializable("ArcPartInfo");
                info.setSmartDevStatus(smartDevStatus);
                partPage.updateSmartDevStatus(smartDevStatus);
            }
            return;
        }

        // 修改探测器类型
        if("device_arc_part_modify_sensor_type".equalsIgnoreCase(event.getCode())) {
            Bundle b = ((DeviceManagerCommonEvent)event).getBundle();
            String sensorType = b.getString("string_param");
            if(partPage != null) {
                Bundle bi = getBundle();
                ArcPartInfo info = (ArcPartInfo) bi.getSerializable("ArcPartInfo");
                info.setSensorType(sensorType);
                updateSensorType(sensorType);
            }

            return;
        }

        // 修改防区类型
        if("device_arc_part_modify_input_type".equalsIgnoreCase(event.getCode())) {
            Bundle b = ((DeviceManagerCommonEvent)event).getBundle();
            String inputType = b.getString("string_param");
            if(partPage != null) {
                Bundle bi = getBundle();
                ArcPartInfo info = (ArcPartInfo) bi.getSerializable("ArcPartInfo");
                info.setInputType(inputType);
                // The page is given the info's current alarm type together with the new input
                // type.
                partPage.updateInputType(inputType, info.getAlarmType());
            }

            return;
        }


        // 修改报警类型
        if("device_arc_part_modify_alarm_type".equalsIgnoreCase(event.getCode())) {
            Bundle b = ((DeviceManagerCommonEvent)event).getBundle();
            String alarmType = b.getString("string_param");
            if(partPage != null) {
                Bundle bi = getBundle();
                ArcPartInfo info = (ArcPartInfo) bi.getSerializable("ArcPartInfo");
                info.setAlarmType(alarmType);
                // This changes the full-day flag together with the alarm type: for example "Fire"
                // sets it to true and "Intrusion" sets it to false.
                if(!"Intrusion".equals(alarmType)){
                    //  非入侵时设置为24小时检测
                    info.setFullDayAlarm(true);
                }else{
                    //  入侵时设置为普通情况下检测
                    info.setFullDayAlarm(false);
                }
                partPage.updateAlarmType(alarmType);
            }
            return;
        }
    }

    private void updateSensorType(String sensorType) {
        if (partPage != null) {
            partPage.updateSensorType(sensorType);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_part_edit_2);
    }

    @Override
    protected void initView() {
        initTitleBar();
        container = (FrameLayout) findViewById(R.id.container);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        // The order matters. dispatchBundleData must come first so that the presenter has the part
        // data. If showPartPage has not created partPage before showPartInfo arrives, only the
        // title is set and the info is never bound to a page.
        presenter = new ArcPartEditPresenter<>(this, this);
        presenter.dispatchBundleData(getBundle());
        presenter.showPartTypeModel();
        presenter.showArcPartInfo();
        presenter.fetchUpgrade();
    }


    @Override
    public void onDataRefreshed() {

    }

    @Override
    public void onNetworkRestored() {

    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void showPartPage(String type, String model) {
        partModel = model;
        // The model is checked before the type, so model "ARA13-W2" gets ArcOutAlarmPage whatever
        // its type. A part of type "ProRepeater" with model "ARA13-W2" gets the out-alarm page.
        // Any other type or model leaves partPage as it was, null on the first call, and the
        // container untouched.
        if ("ARA13-W2".equals(partModel)) {
            partPage = ArcPartPageFactory.create(ArcOutAlarmPage.class);
        } else if ("ProRepeater".equals(type)) {
            partPage = ArcPartPageFactory.create(ArcRepeaterPage.class);
        } else if ("SingleChannel".equals(type)) {
            partPage = ArcPartPageFactory.create(ArcWirelessPage.class);
        }

        if (partPage != null) {
            partPage.init(this, presenter);
            // The container is cleared first so that a second call replaces the page view instead
            // of stacking another one on top.
            container.removeAllViews();
            container.addView(partPage.getView());
        }
    }

    private void initTitleBar() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_manage_back_btn);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.cloud_device_name);
    }

    @Override
    public void showPartInfo(ArcPartInfo info) {
        // The part's name replaces the placeholder title set in initTitleBar.
        titleText.setText(info.getName());
        if(partPage != null){
            partPage.bindPartInfo(info);
        }
    }

    @Override
    public void onPartDeleted(Device device) {
        // Before closing, the device is posted under AppConstant.DEVICE with code
        // "device_arc_part_delete" so that other screens can react to the deletion.
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, device);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_delete", bundle));

        finish();
    }

    @Override
    public void showLoading() {
        if(partPage != null){
            partPage.toggleDefenceSwitch();
        }
    }

    @Override
    public void hideLoading() {
        if(partPage != null){
            partPage.toggleExternalPowerSwitch();
        }
    }

    @Override
    public void showError() {
        if(partPage != null){
            partPage.onPageResume();
        }
    }

    @Override
    public void showOffline() {
        if(partPage != null){
            partPage.toggleAlarmStatusIndicator();
        }
    }

    @Override
    public void showDisconnected() {
        if(partPage != null){
            partPage.toggleLedIndicator();
        }
    }

    @Override
    public void showRefreshing() {
        if(partPage != null){
            partPage.onPagePause();
        }
    }

    @Override
    public void showSaveSuccess() {
        if(partPage != null){
            partPage.onPageDestroy();
        }
    }

    @Override
    public void showSaveFailure() {
        if(partPage != null){
            partPage.onPageShow();
        }
    }

    @Override
    public void hideSaveProgress() {
        if(partPage != null){
            partPage.onPageHide();
        }
    }

    @Override
    public void setSensorState(int power) {
        if(partPage != null){
            partPage.setLaunchPowerValue(power);
        }
    }

    @Override
    public void setPartName(String name) {
        // A rename updates the title bar as well as the page's edit field.
        titleText.setText(name);
        if(partPage != null){
            partPage.setEditText(name);
        }
    }

    @Override
    public void setAlarmDuration(int duration) {
        if(partPage != null){
            partPage.setDuration(duration);
        }
    }

    @Override
    public void showUpgradeState(ArcPartUpgrade upgrade) {
        // A null upgrade is ignored. Otherwise the page receives isCanBeUpgrade() as a boolean.
        if(upgrade != null){
            if(partPage != null){
                if(upgrade.isCanBeUpgrade()){
                    partPage.setCloudUpgradeState(true);
                }else{
                    partPage.setCloudUpgradeState(false);
                }
            }
        }
    }

    @Override
    public void showDeviceCaps(DeviceCaps caps) {
        if(partPage != null){
            partPage.applyCaps(caps);
        }
    }

    private void setBeepVolume(int mBeepVolume) {
        if(partPage != null){
            partPage.setBeepVolume(mBeepVolume);
        }
    }

    @Override
    protected void onDestroy() {
        // The page releases its resources after the base class has finished its own teardown.
        super.onDestroy();
        if (partPage != null) {
            partPage.release();
        }
    }
}
