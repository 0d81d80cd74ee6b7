/*
 * Screen for editing a device's flash-light schedule. It receives a device id and a serialized
 * flash-light config through its intent, then shows the enable state, the enabled weekdays and one
 * time range. Weekday and time edits come back from two chooser activities through
 * onActivityResult, under request codes 100 and 101, and are written straight into the config
 * object. Only the first time section of each of the seven days is used, and one chosen range is
 * applied to every day. Saving sends the whole config through the shared config manager, with an
 * isSaving flag blocking repeat saves until the result callback.
 */
package com.mm.android.base.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseActivity implements View.OnClickListener, ConfigManager.ConfigCallback {
    private Device device;
    /**
     * Config taken from the intent. It is edited in place and sent whole on save.
     */
    private CFG_FLASH_LIGHT flashLightInfo;

    /**
     * Short weekday names, indexed like the first dimension of stuTimeSection (0 to 6).
     */
    private String[] weekDayNames;

    private ImageView enableButton;
    private TextView dateText;
    private TextView timeText;
    private RelativeLayout dateChooseLayout;
    private RelativeLayout timeChooseLayout;
    /**
     * Set when a save starts and cleared only in OnSetNewDevConfigResult.
     */
    private boolean isSaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtility.initSnapshotDirAndConfig(this);
        setContentView(R.layout.flashlight_config);
        // Order matters here. Data loads first and views are found next, because refreshViews
        // reads both flashLightInfo and the view fields.
        initData();
        initViews();
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Request code 100 is the weekday chooser.
        if (100 == requestCode && -1 == resultCode && null != data) {
            ArrayList<Integer> usefulDays = data.getIntegerArrayListExtra("usefulDays");
            for (int i = 0; i < 7; i++) {
                // A day gets mask 1 if its index is in the returned list and 0 otherwise. For
                // example, the list [0, 2] enables days 0 and 2 and clears the other five.
                if (usefulDays.contains(i)) {
                    flashLightInfo.stuTimeSection[i][0].dwRecordMask = 1;
                } else {
                    flashLightInfo.stuTimeSection[i][0].dwRecordMask = 0;
                }
            }
            dateText.setText(getRecordDaysText());
        } else if (101 == requestCode && -1 == resultCode && null != data) {
            String timeText = data.getStringExtra("time");
            this.timeText.setText(timeText);
            // Parsing expects the form begin-end, with each part as hours:minutes:seconds. For
            // example, "08:00:00-18:30:00" gives begin 8, 0, 0 and end 18, 30, 0.
            String[] times = timeText.split("-");
            String beginTime = times[0];
            String endTime = times[1];
            String[] beginTimes = beginTime.split(":");
            String[] endTimes = endTime.split(":");

            CFG_TIME_SECTION[][] stuTimeSection = flashLightInfo.stuTimeSection;
            // The same range is written to the first section of all seven days.
            for (int i = 0; i < 7; i++) {
                stuTimeSection[i][0].nBeginHour = Integer.valueOf(beginTimes[0]);
                stuTimeSection[i][0].nBeginMin = Integer.valueOf(beginTimes[1]);
                stuTimeSection[i][0].nBeginSec = Integer.valueOf(beginTimes[2]);
                stuTimeSection[i][0].nEndHour = Integer.valueOf(endTimes[0]);
                stuTimeSection[i][0].nEndMin = Integer.valueOf(endTimes[1]);
                stuTimeSection[i][0].nEndSec = Integer.valueOf(endTimes[2]);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes through closeActivity, so it plays the same exit animation as the title
            // back button.
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction so that a late save result does not reach a finished
        // screen.
        ConfigManager.instance().removeCallback(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // Registering here lets OnSetNewDevConfigResult reach this screen after a save.
        ConfigManager.instance().setCallback(this);
        // -1 is used when the id extra is missing.
        int deviceID = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceID);
        flashLightInfo = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");
        weekDayNames = getResources().getStringArray(R.array.week_short);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.remote_type_alarm_light);
        ImageView returnBtn = (ImageView) findViewById(R.id.title_left_image);
        returnBtn.setBackgroundResource(R.drawable.title_btn_back);
        returnBtn.setOnClickListener(this);
        ImageView saveBtn = (ImageView) findViewById(R.id.title_right_image);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setBackgroundResource(R.drawable.title_save_btn);
        saveBtn.setOnClickListener(this);

        enableButton = (ImageView) findViewById(R.id.enable_btn);
        View enableLayout = findViewById(R.id.enable_layout);
        enableLayout.setOnClickListener(this);

        dateChooseLayout = (RelativeLayout) findViewById(R.id.date_choose);
        dateText = (TextView) findViewById(R.id.date_text);
        dateChooseLayout.setOnClickListener(this);
        timeChooseLayout = (RelativeLayout) findViewById(R.id.time_choose);
        timeText = (TextView) findViewById(R.id.time_text);
        timeChooseLayout.setOnClickListener(this);
    }

    private void refreshViews() {
        // Without a config, the views keep their layout defaults.
        if (null == flashLightInfo) {
            return;
        }
        dateText.setText(getRecordDaysText());
        enableButton.setSelected(flashLightInfo.bEnable);
        // The time shown is day 0's first section, which is treated as the range for all days.
        String timeText = TimeUtils.TimeSetionToString(flashLightInfo.stuTimeSection[0][0]);
        this.timeText.setText(timeText);
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Inverse of the mapping in onActivityResult: it collects the index of each day whose first
     * section has mask 1.
     */
    private ArrayList<Integer> getUsefulDays(CFG_TIME_SECTION[][] stuTimeSection) {
        ArrayList<Integer> usefulDays = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (1 == stuTimeSection[i][0].dwRecordMask) {
                usefulDays.add(i);
            }
        }
        return usefulDays;
    }

    /**
     * Joins the names of enabled days, adding the comma string after each one except index 6. For
     * example, days 1 and 6 give weekDayNames[1], then the comma, then weekDayNames[6].
     */
    private String getRecordDaysText() {
        StringBuffer buffer = new StringBuffer();
        if (null == flashLightInfo) {
            return buffer.toString();
        }
        for (int i = 0; i < 7; i++) {
            if (1 == flashLightInfo.stuTimeSection[i][0].dwRecordMask) {
                if (i == 6) {
                    buffer.append(weekDayNames[i]);
                } else {
                    String weekText = weekDayNames[i] + getString(R.string.common_title_comma);
                    buffer.append(weekText);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Flips the button's selected state and bEnable together, so the saved value always matches
     * what the screen shows.
     */
    private void toggleEnable() {
        if (enableButton.isSelected()) {
            enableButton.setSelected(false);
            flashLightInfo.bEnable = false;
        } else {
            enableButton.setSelected(true);
            flashLightInfo.bEnable = true;
        }
    }

    /**
     * Passes the currently enabled days and type 2. The chooser's reply comes back under request
     * code 100.
     */
    private void openWeekdayChooser() {
        Intent intent = new Intent();
        ArrayList<Integer> usefulDays = getUsefulDays(flashLightInfo.stuTimeSection);
        intent.putIntegerArrayListExtra("usefulDays", usefulDays);
        intent.putExtra("type", 2);
        intent.setClass(this, WeekdayChooseActivity.class);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Passes the current range text so the chooser starts from it. The reply comes back under
     * request code 101.
     */
    private void openTimeChooser() {
        Intent intent = new Intent();
        String delayText = timeText.getText().toString();
        intent.putExtra("time", delayText);
        intent.setClass(this, DateSettingActivity.class);
        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Sends the whole config for channel 0 under the name "FlashLight". The progress dialog stays
     * up until the result callback arrives.
     */
    private void saveConfig() {
        if (isSaving) {
            return;
        }
        isSaving = true;
        showProgressDialog(R.string.common_msg_save_cfg, false);
        ConfigManager.instance().setNewDevConfigAsync(device, 0, "FlashLight", flashLightInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                closeActivity();
                break;
            case R.id.title_right_image:
                saveConfig();
                break;
            case R.id.enable_layout:
                toggleEnable();
                break;
            case R.id.date_choose:
                openWeekdayChooser();
                break;
            case R.id.time_choose:
                openTimeChooser();
                break;
        }
    }

    @Override
    public void OnSetNewDevConfigResult(int errCode) {
        if (errCode == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else {
            // Failure text comes from fixed code 20004, whatever errCode was.
            String errorText = ErrorHelper.getErrorMessage(20004, this);
            showToast(errorText, Toast.LENGTH_SHORT);
        }
        // Runs on both outcomes, so the user can save again after a failure.
        hindProgressDialog();
        isSaving = false;
    }

    /**
     * Left empty because this screen reacts only to save results.
     */
    @Override
    public void OnQueryNewSystemInfoResult(int deviceID, int errCode, Object arg) {

    }

    @Override
    public void onGetNewDevConfigResult(int deviceID, int errCode, Object arg) {

    }
}
