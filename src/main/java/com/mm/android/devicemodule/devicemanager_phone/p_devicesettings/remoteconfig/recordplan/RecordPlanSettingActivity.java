/*
 * Edits the seven-day recording plan of one device channel, one day at a time, and saves it to the
 * device. The plan comes in as the "time" extra, and every edit writes straight into
 * recordInfo.stuTimeSection[currentDay], whose six sections the six slots on screen mirror.
 * Checkbox state lives in each button's tag ("on" or "off"), which updateSectionMask reads back
 * into the section's record mask. Days chosen in the copy picker are kept in selectedDays and
 * receive a copy of the current day after each edit. Saving sends the whole plan through
 * RecordPlanModule and, on success, returns it to the caller under "time".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.recordplan.RecordPlanModule;
import com.mm.buss.cctv.recordplan.SetRecordPlanTask;

import java.util.ArrayList;

public class RecordPlanSettingActivity extends BaseMvpActivity implements SetRecordPlanTask.OnSetRecordPlanResultListener {

    /**
     * Slot resource ids. All six id arrays are index-aligned, so entry i of each belongs to time
     * section i of the current day.
     */
    private static final int[] timeLayoutIds = new int[]{
            R.id.detect_time1_layout,
            R.id.detect_time2_layout,
            R.id.detect_time3_layout,
            R.id.detect_time4_layout,
            R.id.detect_time5_layout,
            R.id.detect_time6_layout
    };

    private static final int[] timeIds = new int[]{
            R.id.detect_time1,
            R.id.detect_time2,
            R.id.detect_time3,
            R.id.detect_time4,
            R.id.detect_time5,
            R.id.detect_time6
    };

    private static final int[] timeTextIds = new int[]{
            R.id.detect_time1_text,
            R.id.detect_time2_text,
            R.id.detect_time3_text,
            R.id.detect_time4_text,
            R.id.detect_time5_text,
            R.id.detect_time6_text
    };

    private static final int[] normalIds = new int[]{
            R.id.time1_normal,
            R.id.time2_normal,
            R.id.time3_normal,
            R.id.time4_normal,
            R.id.time5_normal,
            R.id.time6_normal
    };

    private static final int[] motionIds = new int[]{
            R.id.time1_motion,
            R.id.time2_motion,
            R.id.time3_motion,
            R.id.time4_motion,
            R.id.time5_motion,
            R.id.time6_motion
    };

    private static final int[] alarmIds = new int[]{
            R.id.time1_alarm,
            R.id.time2_alarm,
            R.id.time3_alarm,
            R.id.time4_alarm,
            R.id.time5_alarm,
            R.id.time6_alarm
    };

    /**
     * Views for slots 0 to 5, filled from the id arrays in initViews.
     */
    private View[] timeLayouts = new View[6];
    private TextView[] timeViews = new TextView[6];
    private TextView[] timeLabels = new TextView[6];

    private TextView[] normalButtons = new TextView[6];
    private TextView[] motionButtons = new TextView[6];
    private TextView[] alarmButtons = new TextView[6];

    private RelativeLayout dateLayout;
    private TextView dateText;
    private View copyLayout;
    private TextView copyText;

    private ProgressDialog progressDialog;

    private String[] weekNames;

    private int channelNum;
    private CFG_RECORD_INFO recordInfo;
    /**
     * Days that mirror the current day. It is null until the copy picker returns, and it is
     * cleared when another day is chosen.
     */
    private ArrayList<Integer> selectedDays;
    /**
     * Index 0 to 6 into the first dimension of stuTimeSection. It starts at 0.
     */
    private int currentDay;

    private Device device;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ProviderManager.getDMSSMainProvider().onActivityCreated();
        setContentView(R.layout.device_module_record_plan_setting);

        initViews();
        loadArguments();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 100:
                    // The weekday picker returns the chosen day under "channelNum". Switching day
                    // drops the copy targets and their label, so later edits no longer spread to
                    // them.
                    int dateIndex = data.getIntExtra("channelNum", 0);
                    currentDay = dateIndex;
                    dateText.setText(weekNames[dateIndex]);
                    copyText.setText("");
                    showDayPlan(currentDay);
                    if (selectedDays != null) {
                        selectedDays.clear();
                    }
                    break;
                case 101:
                    // The label lists the chosen short day names, each followed by a space. For
                    // example, days 1 and 3 give weekNames[1] + " " + weekNames[3] + " ". The
                    // current day is copied to those days at once.
                    selectedDays = data.getIntegerArrayListExtra("usefulDays");
                    StringBuffer sb = new StringBuffer();
                    for (Integer i : selectedDays) {
                        sb.append(weekNames[i] + " ");
                    }
                    copyText.setText(sb.toString());
                    copyToSelectedDays();
                    break;
                case 102:
                    // The time picker returns the slot index and a string that setSectionTime
                    // parses as begin-end, each part in hour:min:sec form.
                    int index = data.getIntExtra("index", 0);
                    String time = data.getStringExtra("time");
                    timeViews[index].setText(time);
                    setSectionTime(index, time);
                    copyToSelectedDays();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(int retCode) {
        // 0 means saved, and the edited plan goes back to the caller. One specific failure code
        // shows the no-permission text joined with description 60004. Any other code shows
        // description 60005, and the screen stays open for another try.
        if (retCode == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
            returnResult();
        } else if (retCode == -2147483623) {
            String tip = ProviderManager.getDMSSMainProvider().getErrorDescription(this, 60004, "");
            showToastInfo(getString(R.string.common_msg_no_permission) + "," + tip, Toast.LENGTH_SHORT);
        } else {
            String tip = ProviderManager.getDMSSMainProvider().getErrorDescription(this, 60005, "");
            showToastInfo(tip, Toast.LENGTH_SHORT);
        }
        hideProgressDialog();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_record);

        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.title_right_image).setVisibility(View.GONE);

        TextView right = (TextView) findViewById(R.id.title_right_text);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.common_save);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveRecordPlan();
            }
        });

        dateText = (TextView) findViewById(R.id.detect_date);
        dateLayout = (RelativeLayout) findViewById(R.id.detect_date_layout);
        dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDayPicker(currentDay);
            }
        });

        copyText = (TextView) findViewById(R.id.detect_copy);
        copyLayout = findViewById(R.id.detect_copy_layout);
        copyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCopyPicker(currentDay);
            }
        });

        for (int i = 0; i < 6; i++) {
            timeLayouts[i] = findViewById(timeLayoutIds[i]);
            timeViews[i] = (TextView) findViewById(timeIds[i]);
            timeLabels[i] = (TextView) findViewById(timeTextIds[i]);
            normalButtons[i] = (TextView) findViewById(normalIds[i]);
            motionButtons[i] = (TextView) findViewById(motionIds[i]);
            alarmButtons[i] = (TextView) findViewById(alarmIds[i]);

            final int slot = i;
            normalButtons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleCheck((TextView) v);
                    updateSectionMask(slot);
                    copyToSelectedDays();
                }
            });
            motionButtons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleCheck((TextView) v);
                    updateSectionMask(slot);
                    copyToSelectedDays();
                }
            });
            alarmButtons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleCheck((TextView) v);
                    updateSectionMask(slot);
                    copyToSelectedDays();
                }
            });

            // Appends the 1-based slot number to the layout's label text, so slot 0 reads "<label>
            // 1".
            timeLabels[i].setText(timeLabels[i].getText() + " " + (i+1));
            timeLayouts[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String time = timeViews[slot].getText().toString();
                    openTimePicker(slot, time);
                    copyToSelectedDays();
                }
            });
        }
    }

    private void loadArguments() {
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        channelNum = getIntent().getIntExtra("channelNum", 0);
        recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("time");
        weekNames = getResources().getStringArray(R.array.week_short);
        // recordInfo must be non-null here, since showDayPlan reads its sections at once.
        currentDay = 0;
        showDayPlan(currentDay);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("time", recordInfo);
        RecordPlanSettingActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void saveRecordPlan() {
        showProgressDialog(R.string.common_msg_save_cfg, false);
        // Sends the whole plan, all seven days and not just the visible one. onResult handles the
        // reply.
        RecordPlanModule.getInstance().setRecordPlan(device, channelNum, recordInfo, this);
    }

    private void showDayPlan(int day) {
        dateText.setText(weekNames[day]);

        // Refreshes all six slots from the chosen day's sections, setting both the check states
        // and the time text.
        CFG_TIME_SECTION[] sections = recordInfo.stuTimeSection[day];
        for (int i = 0; i < 6; i++) {
            showSection(i, sections[i]);
            timeViews[i].setText(TimeUtils.sectionTime2Str(sections[i]));
        }
    }

    // Record mask bits: 4 = normal, 1 = motion, 2 = alarm
    private void showSection(int index, CFG_TIME_SECTION section) {
        setCheckState(normalButtons[index], (section.dwRecordMask & 4) != 0 ? true : false);
        setCheckState(motionButtons[index], (section.dwRecordMask & 1) != 0 ? true : false);
        setCheckState(alarmButtons[index], (section.dwRecordMask & 2) != 0 ? true : false);
    }

    /**
     * The tag holds the state that toggleCheck and updateSectionMask read back. The drawable only
     * displays it.
     */
    private void setCheckState(TextView view, boolean check) {
        view.setTag(check ? "on" : "off");
        view.setCompoundDrawablesWithIntrinsicBounds(check ? R.drawable.common_body_check_h
                : R.drawable.common_body_check_n, 0, 0, 0);
    }

    private void toggleCheck(TextView textView) {
        // Requires the tag to be set already, which showDayPlan does for every button during
        // loadArguments.
        setCheckState(textView, textView.getTag().equals("off") ? true : false);
    }

    private void setSectionTime(int index, String time) {
        // Expects begin and end split by "-", each as hour:min:sec. For example,
        // "08:00:00-12:30:00" sets begin 8,0,0 and end 12,30,0. Fewer parts throw an index error,
        // and non-digits throw a NumberFormatException.
        String[] timeStrs = time.split("-");
        String[] startTime = timeStrs[0].split(":");
        String[] endTime = timeStrs[1].split(":");
        recordInfo.stuTimeSection[currentDay][index].nBeginHour = Integer.valueOf(startTime[0]);
        recordInfo.stuTimeSection[currentDay][index].nBeginMin = Integer.valueOf(startTime[1]);
        recordInfo.stuTimeSection[currentDay][index].nBeginSec = Integer.valueOf(startTime[2]);
        recordInfo.stuTimeSection[currentDay][index].nEndHour = Integer.valueOf(endTime[0]);
        recordInfo.stuTimeSection[currentDay][index].nEndMin = Integer.valueOf(endTime[1]);
        recordInfo.stuTimeSection[currentDay][index].nEndSec = Integer.valueOf(endTime[2]);
    }

    private void updateSectionMask(int index) {
        boolean isNormal = normalButtons[index].getTag().equals("on");
        boolean isMotion = motionButtons[index].getTag().equals("on");
        boolean isAlarm = alarmButtons[index].getTag().equals("on");
        CFG_TIME_SECTION section = recordInfo.stuTimeSection[currentDay][index];
        // Each type bit is set or cleared on its own, so bits other than 1, 2 and 4 survive. For
        // example, mask 7 with motion off becomes 7 & ~1 = 6.
        section.dwRecordMask = isMotion ? section.dwRecordMask | 1
                : section.dwRecordMask & ~1;
        section.dwRecordMask = isAlarm ? section.dwRecordMask | 2
                : section.dwRecordMask & ~2;
        section.dwRecordMask = isNormal ? section.dwRecordMask | 4
                : section.dwRecordMask & ~4;
    }

    private void copyToSelectedDays() {
        if (selectedDays == null) {
            return;
        }
        for (int j = 0; j < selectedDays.size(); j++) {
            // The current day is skipped even if it was picked, since it is the source of the
            // copy.
            if (selectedDays.get(j) == currentDay) continue;
            for (int i = 0; i < 6; i++) {
                // Fields are copied one by one, so target days keep their own section objects.
                // Later edits to the current day reach them only through the next copy.
                recordInfo.stuTimeSection[selectedDays.get(j)][i].dwRecordMask = recordInfo.stuTimeSection[currentDay][i].dwRecordMask;
                recordInfo.stuTimeSection[selectedDays.get(j)][i].nBeginHour = recordInfo.stuTimeSection[currentDay][i].nBeginHour;
                recordInfo.stuTimeSection[selectedDays.get(j)][i].nBeginMin = recordInfo.stuTimeSection[currentDay][i].nBeginMin;
                recordInfo.stuTimeSection[selectedDays.get(j)][i].nBeginSec = recordInfo.stuTimeSection[currentDay][i].nBeginSec;
                recordInfo.stuTimeSection[selectedDays.get(j)][i].nEndHour = recordInfo.stuTimeSection[currentDay][i].nEndHour;
                recordInfo.stuTimeSection[selectedDays.get(j)][i].nEndMin = recordInfo.stuTimeSection[currentDay][i].nEndMin;
                recordInfo.stuTimeSection[selectedDays.get(j)][i].nEndSec = recordInfo.stuTimeSection[currentDay][i].nEndSec;
            }
        }
    }

    private void openDayPicker(int currentDay) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList<Integer> useful = new ArrayList<Integer>();
        useful.add(currentDay);
        intent.putIntegerArrayListExtra("usefulDays", useful);
        // Type 1, with the current day as the only entry. The pick returns under request code 100.
        intent.putExtra("type", 1);
        goToActivityForResult(intent, 100);
    }

    private void openCopyPicker(int currentDay) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        intent.putExtra("index", currentDay);
        // Type 3, with the current day as "index". The chosen days return under request code 101
        // as "usefulDays".
        intent.putExtra("type", 3);
        goToActivityForResult(intent, 101);
    }

    private void openTimePicker(int slot, String time) {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        // The slot and its current text go to DateSettingActivity, which returns "index" and
        // "time" under request code 102.
        intent.putExtra("index", slot);
        intent.putExtra("time", time);
        goToActivityForResult(intent, 102);
    }

    private void dismissProgressDialog() {
        // Only a dialog that is still showing is dismissed, and then the reference is dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
