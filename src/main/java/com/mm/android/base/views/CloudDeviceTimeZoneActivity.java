/*
 * Shows a screen for setting a cloud device's time zone and summer time, sending each user action
 * to a CloudDeviceTimeZoneController and exposing the ICloudDeviceTimeZoneView callbacks the
 * controller uses to update the screen. onCreate reads the device entity and a mode number from
 * the intent, then initViews wires the views and builds the controller from them. The time zone
 * picker and summer time screens are started for a result, and every result is forwarded to the
 * controller. When the controller calls refresh, the activity returns RESULT_OK to its caller and
 * closes.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.ICloudDeviceTimeZoneView;
import com.mm.android.base.mvp.controller.CloudDeviceTimeZoneController;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

public class CloudDeviceTimeZoneActivity extends BaseActivity implements View.OnClickListener, ICloudDeviceTimeZoneView {

    private ImageView summerTimeSwitch;
    private TextView  fromTimeView;
    private TextView  toTimeView;
    private View      summerTimeSelectView;
    private TextView  utcTimeZoneView;
    private ImageView defaultSwitch;

    /**
     * Read from the "deviceEntity" extra and null when that extra is absent; the time zone row
     * click reads its area index.
     */
    private DeviceEntity              deviceEntity;
    private CloudDeviceTimeZoneController controller;
    /**
     * Comes from the "type" extra and defaults to 0; the value 1 hides the default-setting rows
     * and loads the device time at once.
     */
    private int                       deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_add_time_zone);
        // Must run before initViews, because the controller is built from deviceEntity and
        // deviceType.
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        this.deviceType = this.getIntent().getIntExtra("type", 0);
    }

    private void initViews() {
        TextView title_center = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        title_center.setText(com.mm.logic.R.string.cloud_add_devcie_config_title);
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        View timeZoneLayout = findViewById(R.id.add_device_time_zone);
        summerTimeSwitch = (ImageView) findViewById(R.id.add_device_summer_time_switch);
        summerTimeSelectView = findViewById(R.id.add_device_summer_time_select);
        defaultSwitch = (ImageView) findViewById(R.id.add_device_def_switch);
        fromTimeView = (TextView) findViewById(R.id.add_device_date_time_from);
        toTimeView = (TextView) findViewById(R.id.add_device_date_time_to);
        utcTimeZoneView = (TextView) findViewById(R.id.add_device_timezone_utc);
        View submitView = findViewById(R.id.add_device_tiem_zone_preview);

        // The mode is set before any click listener is attached, so every click reaches a
        // controller that already knows the mode.
        controller = new CloudDeviceTimeZoneController(this, this, deviceEntity);
        controller.setMode(deviceType);

        backImage.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelectView.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // In mode 1 the default-setting layout and its tag are removed with GONE, and the device
        // time is fetched right away instead of waiting for user input.
        if (deviceType == 1) {
            this.findViewById(com.mm.android.deviceaddmoudle.R.id.default_setting_layout).setVisibility(View.GONE);
            this.findViewById(com.mm.android.deviceaddmoudle.R.id.default_setting_tag).setVisibility(View.GONE);
            controller.loadDeviceTime(deviceType);
        }
    }

    @Override
    public void onClick(View view) {
        int clickFlag = view.getId();
        switch(clickFlag) {
            case R.id.title_left_image:
                controller.confirmExit();
                break;
            case R.id.add_device_time_zone:
                openTimeZoneSelect(deviceEntity.getAreaIndex());
                break;
            case R.id.add_device_summer_time_switch:
                // Flips the summer time switch and shows the period row only while the switch is
                // on; GONE also removes the row's space from the layout.
                boolean selected = !view.isSelected();
                view.setSelected(selected);
                setTimeZoneIndex(selected ? View.VISIBLE : View.GONE);
                break;
            case R.id.add_device_summer_time_select:
                // The controller's current begin and end times are passed so the summer time
                // screen opens with them filled in.
                openSummerTimeSetting(controller.getBeginTime(), controller.getEndTime());
                break;
            case R.id.add_device_def_switch:
                // Only toggles the visual state; isDstEnabled reads it back later.
                view.setSelected(!view.isSelected());
                break;
            case R.id.add_device_tiem_zone_preview:
                controller.submit();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key asks the controller to confirm the exit, and the event is still passed
            // on to the base class.
            controller.confirmExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both child screens arrive here unfiltered; the controller tells them apart
        // by request code.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTimeZone(String timeZoneValue) {
        // setTimeZone, setTimeZoneName and showError write into the from-time, to-time and UTC
        // text views respectively.
        fromTimeView.setText(timeZoneValue);
    }

    @Override
    public void setTimeZoneName(String timeZoneName) {
        toTimeView.setText(timeZoneName);
    }

    @Override
    public void showError(String value) {
        utcTimeZoneView.setText(value);
    }

    @Override
    public void setTimeZoneIndex(int visibility) {
        summerTimeSelectView.setVisibility(visibility);
    }

    @Override
    public void setSwitchState(boolean isCheck) {
        summerTimeSwitch.setSelected(isCheck);
    }

    @Override
    public boolean isSwitchOn() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public boolean isDstEnabled() {
        return defaultSwitch.isSelected();
    }

    @Override
    public void setTimeZoneOffset(String offset, int duration) {
        // The offset text is shown as a toast for the given duration, not placed in a view.
        showToast(offset, duration);
    }

    @Override
    public void showLoading() {
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
    }

    @Override
    public void hideLoading() {
        hindProgressDialog();
    }

    /**
     * Opens the time zone picker with the current area index under "AreaIndex"; its result comes
     * back through onActivityResult with request code 158.
     */
    public void openTimeZoneSelect(int index) {
        Intent intent = new Intent();
        intent.putExtra("AreaIndex", index);
        intent.setClass(this, CloudDeviceSelectTimeZoneActivity.class);
        this.startActivityForResult(intent, 158);
    }

    /**
     * The chosen period comes back through onActivityResult with request code 160.
     */
    public void openSummerTimeSetting(String fromTime, String toTime) {
        Intent intent = new Intent(this, CloudDeviceSumTimeActivity.class);
        intent.putExtra("from_time", fromTime);
        intent.putExtra("to_time", toTime);
        this.startActivityForResult(intent, 160);
    }

    @Override
    public void refresh() {
        Intent intent = new Intent();
        // The flag is put as the string "true", so a caller must read it as a string extra.
        intent.putExtra("back_device_list", "true");
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
