/*
 * Edits one device's flash light schedule and sends it back to the device. The CFG_FLASH_LIGHT
 * comes in through the launch intent and is changed in memory by the enable toggle and two picker
 * screens. The weekday picker returns on request 100 and sets the day masks. The time picker
 * returns on request 101 and writes one period into all seven days. Save sends the whole object
 * through ConfigManager, and OnSetNewDevConfigResult reports the outcome. Only column 0 of each
 * day's time sections is ever read or written.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight;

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
import com.mm.android.devicemodule.R;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseMvpActivity implements View.OnClickListener
        , ConfigManager.ConfigCallback {
    private CFG_FLASH_LIGHT flashLightInfo;
    private Device device;

    private ImageView enableButton;
    private RelativeLayout dateLayout;
    private RelativeLayout timeLayout;
    private TextView dateText;
    private TextView timeText;

    private boolean saving = false;
    private String[] weekNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProviderManager.getAppProvider().prepare();
        setContentView(R.layout.device_module_flashlight_config);

        // Order matters: the intent data and week names must be loaded before the views are
        // filled, and the views must be found before refreshViews writes into them.
        loadIntentData();
        initViews();
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                // Rebuilds all seven day masks from the returned list: days in the list get mask 1
                // and the rest get 0. For example, [0, 2] enables days 0 and 2 and clears days 1
                // and 3 to 6.
                ArrayList<Integer> usefulDays = data.getIntegerArrayListExtra("usefulDays");
                for (int i = 0; i < 7; i++) {
                    if (usefulDays.contains(i)) {
                        flashLightInfo.stuTimeSection[i][0].dwRecordMask = 1;
                    } else {
                        flashLightInfo.stuTimeSection[i][0].dwRecordMask = 0;
                    }
                }
                dateText.setText(buildWeekSummary());
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                String time = data.getStringExtra("time");
                timeText.setText(time);

                // Expects "H:M:S-H:M:S". For example, "08:00:00-18:30:00" gives a begin of 8, 0, 0
                // and an end of 18, 30, 0, and the same period is written to every day.
                String[] fromto = time.split("-");
                String fromStr = fromto[0];
                String toStr = fromto[1];
                String[] fromH =  fromStr.split(":");
                String[] toH =  toStr.split(":");
                CFG_TIME_SECTION[][] timeSection = flashLightInfo.stuTimeSection;
                for (int i = 0; i < 7; i++) {
                    timeSection[i][0].nBeginHour = Integer.valueOf(fromH[0]);
                    timeSection[i][0].nBeginMin = Integer.valueOf(fromH[1]);
                    timeSection[i][0].nBeginSec = Integer.valueOf(fromH[2]);

                    timeSection[i][0].nEndHour = Integer.valueOf(toH[0]);
                    timeSection[i][0].nEndMin = Integer.valueOf(toH[1]);
                    timeSection[i][0].nEndSec = Integer.valueOf(toH[2]);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event){
        // Back leaves without saving, so in-memory edits are discarded.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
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

    private void loadIntentData() {
        // Registers for ConfigManager results before any save can start.
        ConfigManager.instance().setCallback(this);
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        // A missing extra leaves flashLightInfo null; the refresh, toggle and picker methods then
        // return early.
        flashLightInfo = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");

        // 星期
        weekNames = getResources().getStringArray(R.array.week_short);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_alarm_light);

        ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        leftBtn.setOnClickListener(this);

        ImageView saveBtn = (ImageView) findViewById(R.id.title_right_image);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setBackgroundResource(R.drawable.title_save_btn);
        saveBtn.setOnClickListener(this);

        enableButton = (ImageView) findViewById(R.id.enable_btn);
        findViewById(R.id.enable_layout).setOnClickListener(this);

        dateLayout = (RelativeLayout) findViewById(R.id.date_choose);
        dateText = (TextView) findViewById(R.id.date_text);
        dateLayout.setOnClickListener(this);

        timeLayout = (RelativeLayout) findViewById(R.id.time_choose);
        timeText = (TextView) findViewById(R.id.time_text);
        timeLayout.setOnClickListener(this);
    }

    private void refreshViews() {
        if (flashLightInfo == null) {
            return;
        }
        String weekStr = buildWeekSummary();
        dateText.setText(weekStr);

        boolean checked = flashLightInfo.bEnable;
        enableButton.setSelected(checked);

        // Only day 0's period is shown, which is enough because the time picker writes the same
        // period to all seven days.
        String timeStr = TimeUtils.TimeSetionToString(flashLightInfo.stuTimeSection[0][0]);
        timeText.setText(timeStr);
    }

    private void exitPage() {
        finish();
    }

    /**
     * Returns the day indices 0 to 6 whose mask is exactly 1. This list is passed to the weekday
     * picker as its starting selection.
     */
    private ArrayList<Integer> getRecordDays(CFG_TIME_SECTION[][] timeSection){
        ArrayList<Integer> usefulDays = new ArrayList<Integer>();
        for (int i = 0; i < 7; i++) {
            if (timeSection[i][0].dwRecordMask == 1) {
                usefulDays.add(i);
            }
        }
        return usefulDays;
    }

    /**
     * Joins the short names of the days whose mask is 1 with the localized comma. For example,
     * days 0 and 2 give weekNames[0], the comma, then weekNames[2]. No days selected gives an
     * empty string.
     */
    private String buildWeekSummary() {
        StringBuffer sb = new StringBuffer();

        if (flashLightInfo == null) {
            return sb.toString();
        }

        boolean first = true;
        for (int i = 0; i < 7; i++) {
            if (flashLightInfo.stuTimeSection[i][0].dwRecordMask == 1) {
                // separator only between selected days
                if (!first) {
                    sb.append(getString(R.string.common_title_comma));
                }
                sb.append(weekNames[i]);
                first = false;
            }
        }
        return sb.toString();
    }

    private void toggleEnable() {
        if (flashLightInfo == null) {
            return;
        }
        // Keeps the button's selected state and bEnable in step, so the UI always shows the value
        // that will be saved.
        if (enableButton.isSelected()) {
            enableButton.setSelected(false);
            flashLightInfo.bEnable = false;
        } else {
            enableButton.setSelected(true);
            flashLightInfo.bEnable = true;
        }
    }

    private void openWeekdayPicker() {
        if (flashLightInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("usefulDays", getRecordDays(flashLightInfo.stuTimeSection));
        intent.putExtra("type", 2);
        intent.setClass(this, WeekdayChooseActivity.class);
        // Request code 100 routes the result to the weekday branch of onActivityResult.
        goToActivityForResult(intent, 100);
    }

    private void openTimePicker() {
        if (flashLightInfo == null) {
            return;
        }
        Intent intent = new Intent();
        // Sends the currently shown period text so the picker can start from it. Its result
        // returns under request code 101.
        intent.putExtra("time", timeText.getText().toString());
        intent.setClass(this, DateSettingActivity.class);
        goToActivityForResult(intent, 101);
    }

    private void saveConfig() {
        // The saving flag blocks a second send while one is pending; it is cleared only in
        // OnSetNewDevConfigResult.
        if (saving) {
            return;
        }
        saving = true;
        showProgressDialog(R.string.common_msg_save_cfg, false);
        ConfigManager.instance().setNewDevConfigAsync(this.device, 0, "FlashLight", flashLightInfo);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            exitPage();
        } else if (id == R.id.title_right_image) {
            saveConfig();
        } else if (id == R.id.enable_layout) {
            toggleEnable();
        } else if (id == R.id.date_choose) {
            openWeekdayPicker();
        } else if (id == R.id.time_choose) {
            openTimePicker();
        }
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        if (0 == result) {
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
        } else {
            showToastInfo(ProviderManager.getAppProvider().getErrorMessage(this, 60005, ""), Toast.LENGTH_SHORT);
        }

        hideProgressDialog();
        saving = false;
    }

    /**
     * These query callbacks and the base class init hooks do nothing here; all setup happens
     * directly in onCreate.
     */
    @Override
    public void OnQueryNewSystemInfoResult(int sucess, int rspCmd, Object newSysInfo) {

    }

    @Override
    public void onGetNewDevConfigResult(int sucess, int rspCmd, Object config) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }
}
