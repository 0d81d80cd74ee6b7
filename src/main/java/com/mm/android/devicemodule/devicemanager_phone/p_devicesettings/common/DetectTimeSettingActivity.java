/*
 * Edits one start–end time-of-day range with two 24-hour TimePickers, filled in from a "HH:mm -
 * HH:mm" string in the launch bundle. Saving reads both pickers, checks that the end is later than
 * the start, and posts an UpdateDetectTimeItemEvent on the default EventBus carrying the range and
 * the slot position. The activity then closes. The change reaches the caller only through that
 * event, not through an activity result. initViews runs before readArguments because
 * applyTimeRange writes into the pickers.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateDetectTimeItemEvent;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class DetectTimeSettingActivity extends BaseActivity {

    private TimePicker startPicker;
    private TimePicker endPicker;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private CommonTitle titleBar;
    /**
     * Stays 0 when the bundle has no "Position" key, so the event then targets slot 0.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_time_setting);
        initViews();
        emptyInit();
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getBundle();
        // A missing or empty "time" leaves the pickers at their own defaults.
        if (bundle != null && bundle.containsKey("time")) {
            String time = bundle.getString("time");
            if (StringUtils.notNullNorEmpty(time)) {
                applyTimeRange(time);
            }
        }
        if (bundle != null && bundle.containsKey("Position")) {
            position = bundle.getInt("Position");
        }
    }


    private void applyTimeRange(String timeRange) {
        // The separator is " - " with spaces; for example, "08:00 - 12:30" sets the start to 8:00
        // and the end to 12:30.
        String[] timeSection = timeRange.split(" - ");
        String[] start = timeSection[0].split(":");
        String[] end = timeSection[1].split(":");
        startHour = Integer.valueOf(start[0]);
        startMinute = Integer.valueOf(start[1]);
        endHour = Integer.valueOf(end[0]);
        endMinute = Integer.valueOf(end[1]);

        startPicker.setCurrentHour(startHour);
        startPicker.setCurrentMinute(startMinute);
        endPicker.setCurrentHour(endHour);
        endPicker.setCurrentMinute(endMinute);
    }

    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        initTitle();
        startPicker = (TimePicker) findViewById(R.id.timePicker);
        startPicker.setIs24HourView(true);
        endPicker = (TimePicker) findViewById(R.id.timePicker2);
        endPicker.setIs24HourView(true);
    }

    /**
     * Has no body, so calling it changes nothing.
     */
    private void emptyInit() {
    }

    private void initTitle() {
        titleBar.setTitleLeft(R.drawable.mobile_common_title_back);
        titleBar.setTitleTextCenter(R.string.detect_time_title);
        titleBar.setTitleRight(R.string.common_save);
        titleBar.setTextColorRight(R.color.mobile_common_title_right_btn_color_selector);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Id 0 closes without posting anything, id 2 saves, and any other id is ignored.
                switch (id) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        saveTime();
                        break;
                }
            }
        });

    }

    private void saveTime() {
        // Clearing focus lets a value still being typed into a picker take effect before the
        // getters read it.
        startPicker.clearFocus();
        endPicker.clearFocus();
        startPicker.invalidate();
        endPicker.invalidate();
        startHour = startPicker.getCurrentHour();
        startMinute = startPicker.getCurrentMinute();
        endHour = endPicker.getCurrentHour();
        endMinute = endPicker.getCurrentMinute();
        // On an invalid range the screen stays open, so the user can correct it.
        if (!isRangeValid()) {
            showToast(R.string.pb_time_restrict, Toast.LENGTH_SHORT);
            return;
        }
        // Locale.US keeps ASCII digits, and each field is zero-padded, for example "08:05 -
        // 17:00".
        String s = String.format(Locale.US, "%02d:%02d - %02d:%02d", startHour, startMinute, endHour, endMinute);
        EventBus.getDefault().post(new UpdateDetectTimeItemEvent(position, s));
        finish();

    }


    // The end time must be strictly later than the start time.
    private boolean isRangeValid() {
        // For example, 08:30 to 08:45 passes on minutes, 09:00 to 08:59 fails, and equal times
        // fail.
        return (endHour - startHour) > 0 || ((endHour - startHour) == 0 && (endMinute - startMinute) > 0);
    }

}
