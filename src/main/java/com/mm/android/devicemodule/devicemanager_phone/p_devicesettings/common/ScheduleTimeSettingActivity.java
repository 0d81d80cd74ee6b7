/*
 * Edits one time range of the weekly schedule. It pre-fills two 24-hour pickers from the "time"
 * extra and lets the user pick repeat weekdays through WeekdayChooseActivity. On save it posts an
 * AddDetectTimeItemEvent or UpdateDetectTimeItemEvent on EventBus and closes; the list screen
 * receives the event and applies the change to its own map, so nothing is stored here.
 * selectedDays stays null until the weekday chooser returns a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.AddDetectTimeItemEvent;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateDetectTimeItemEvent;
import com.mm.android.devicemodule.devicemanager_phone.utils.WeekDetectTimeUtils;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ScheduleTimeSettingActivity extends BaseActivity {
    private CommonTitle titleBar;
    private TextView repeatWeekText;
    private View resetView;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    /**
     * Read from the bundle and only forwarded to the weekday chooser.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> detectTimeMap;
    private boolean addNewItem;
    /**
     * Row position in the selected day's list when editing; it stays 0 when adding.
     */
    private int position;
    private ArrayList<Integer> selectedDays;
    /**
     * Day the edit started from; 0 if the extra is missing.
     */
    private int weekPosition;
    private int startHour, startMinute, endHour, endMinute;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detect_time_setting);
        initViews();
        setListeners();
        // Must run after initViews, because applyTimeRange sets the pickers.
        loadArguments();
    }

    private void loadArguments() {
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("time")) {
            String timeRange = bundle.getString("time");
            if (StringUtils.notNullNorEmpty(timeRange)) {
                applyTimeRange(timeRange);
            }
        }
        if (bundle != null && bundle.containsKey("all_detect_time_map")) {
            detectTimeMap = (HashMap<String, ArrayList<DetectWeekTimeBean>>) bundle.getSerializable("all_detect_time_map");
        }
        if (bundle != null && bundle.containsKey("add_new_item")) {
            addNewItem = bundle.getBoolean("add_new_item");
        }
        if (bundle != null && bundle.containsKey("Position")) {
            position = bundle.getInt("Position");
        }
        if (bundle != null && bundle.containsKey("week_position")) {
            weekPosition = bundle.getInt("week_position");
            repeatWeekText.setText(WeekDetectTimeUtils.getDayName(this,weekPosition));
        }
    }

    /**
     * Expects exactly "hh:mm - hh:mm": "08:30 - 17:00" gives 8, 30, 17 and 0. A string without " -
     * " throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private void applyTimeRange(String timeRange) {
        String[] timeRangesArr = timeRange.split(" - ");
        String[] prevTimeArr = timeRangesArr[0].split(":");
        String[] endTimeArr = timeRangesArr[1].split(":");
        startHour = Integer.valueOf(prevTimeArr[0]);
        startMinute = Integer.valueOf(prevTimeArr[1]);
        endHour = Integer.valueOf(endTimeArr[0]);
        endMinute = Integer.valueOf(endTimeArr[1]);
        startTimePicker.setCurrentHour(startHour);
        startTimePicker.setCurrentMinute(startMinute);
        endTimePicker.setCurrentHour(endHour);
        endTimePicker.setCurrentMinute(endMinute);
    }

    private void setListeners() {
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ScheduleTimeSettingActivity.this, WeekdayChooseActivity.class);
                // The chooser gets the map and the same cap of 6 ranges per day that the list
                // screen's add button applies.
                intent.putExtra("all_detect_time_map", detectTimeMap);
                intent.putExtra("judge_less_than_max_num", true);
                intent.putExtra("more_type_keep_week", true);
                intent.putExtra("max_num", 6);
                // Type 2 sends the days chosen earlier together with the current day. Type 3 sends
                // only the current day's index and is used when nothing has been chosen yet.
                if (selectedDays != null && selectedDays.size() > 0) {
                    intent.putIntegerArrayListExtra("usefulDays", selectedDays);
                    intent.putExtra("currentWeek", weekPosition);
                    intent.putExtra("type", 2);
                } else {
                    intent.putExtra("index", weekPosition);
                    intent.putExtra("type", 3);
                }
                goToActivityForResult(intent, 101);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 101) {
                // An empty result leaves the repeat text unchanged but still replaces
                // selectedDays, so saving then sends no repeat days.
                selectedDays = data.getIntegerArrayListExtra("usefulDays");
                if (selectedDays != null && selectedDays.size() > 0) {
                    // Names are joined with one space and no trailing space; for example, two days
                    // give "A B".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < selectedDays.size(); i++) {
                        String dayName = WeekDetectTimeUtils.getDayName(this,selectedDays.get(i));
                        if (i == selectedDays.size() - 1) {
                            builder.append(dayName);
                        } else {
                            builder.append(dayName + " ");
                        }
                    }
                    String weeksDayName = builder.toString();
                    repeatWeekText.setText(weeksDayName);
                }
            }
        }
    }

    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        initTitleBar();
        repeatWeekText = (TextView) findViewById(R.id.tv_repeat_week);
        resetView = findViewById(R.id.rl_reset);
        startTimePicker = (TimePicker) findViewById(R.id.timePicker);
        // The 24-hour view matches the hh:mm strings this screen reads and writes.
        startTimePicker.setIs24HourView(true);
        endTimePicker = (TimePicker) findViewById(R.id.timePicker2);
        endTimePicker.setIs24HourView(true);
    }

    private void initTitleBar() {
        titleBar.setTitleLeft(R.drawable.mobile_common_title_back);
        titleBar.setTitleTextCenter(R.string.detect_time_title);
        titleBar.setTitleRight(R.string.common_save);
        titleBar.setTextColorRight(R.color.mobile_common_title_right_btn_color_selector);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int type) {
                // 0: 返回, 2: 保存
                switch (type) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        saveTime();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void saveTime() {
        // Clearing focus commits a value still being typed into a picker's field before it is
        // read.
        startTimePicker.clearFocus();
        endTimePicker.clearFocus();
        startTimePicker.invalidate();
        endTimePicker.invalidate();
        startHour = startTimePicker.getCurrentHour();
        startMinute = startTimePicker.getCurrentMinute();
        endHour = endTimePicker.getCurrentHour();
        endMinute = endTimePicker.getCurrentMinute();
        // When the check fails, the screen stays open with the current picker values.
        if (!isTimeRangeValid()) {
            showToast(R.string.pb_time_restrict, Toast.LENGTH_SHORT);
            return;
        }
        // Locale.US keeps ASCII digits and zero padding. For example, 8:05 to 17:00 gives "08:05 -
        // 17:00", the form the list screen splits on " - " and ":".
        String timeRange = String.format(Locale.US, "%02d:%02d - %02d:%02d", startHour, startMinute, endHour, endMinute);
        if (addNewItem) {
            // An add carries the day index and an update carries the row position. Both carry the
            // chosen repeat days, which are null if the chooser was never used.
            EventBus.getDefault().post(new AddDetectTimeItemEvent(weekPosition, timeRange, selectedDays));
        } else {
            EventBus.getDefault().post(new UpdateDetectTimeItemEvent(position, timeRange, selectedDays));
        }
        finish();
    }

    /**
     * The end must be strictly later than the start on the same day. 08:30 to 08:45 passes on
     * minutes, and 09:50 to 10:10 passes on hours despite negative minutes. Equal times fail, and
     * so does 22:00 to 02:00.
     */
    private boolean isTimeRangeValid() {
        int hourDiff = endHour - startHour;
        int minuteDiff = endMinute - startMinute;
        return hourDiff > 0 || (hourDiff == 0 && minuteDiff > 0);
    }
}
