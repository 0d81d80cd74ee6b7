/*
 * Lets the user pick a daily start and end time with two 24-hour pickers and returns them as one
 * formatted range. The incoming time extra presets the pickers, and the index extra is echoed back
 * unchanged in the result. The OK button accepts only an end strictly after the start, then sets
 * RESULT_OK with index and time and finishes.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.Locale;

public class DateSettingActivity extends BaseActivity {

    private int selectedIndex;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window style is applied before super.onCreate and setContentView.
        applyWindowStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_setting);
        initViews();
        // Runs after initViews because it writes into the pickers found there.
        readTimeExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void finishSelf() {
        finish();
    }

    private void applyWindowStyle() {
        UIUtility.initWindowStyle(this);
    }

    private void initViews() {
        ((TextView) findViewById(com.mm.android.playmodule.R.id.title_center)).setText(com.mm.logic.R.string.remote_detect_time);
        ImageView bakImage = findViewById(R.id.title_left_image);
        bakImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        bakImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });

        startTimePicker = (TimePicker) findViewById(R.id.timePicker);
        startTimePicker.setIs24HourView(true);
        endTimePicker = (TimePicker) findViewById(R.id.timePicker2);
        endTimePicker.setIs24HourView(true);
        Button okButton = findViewById(R.id.date_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus commits a value still being typed into a picker field before it
                // is read.
                startTimePicker.clearFocus();
                endTimePicker.clearFocus();
                startTimePicker.invalidate();
                endTimePicker.invalidate();
                startHour = startTimePicker.getCurrentHour();
                startMinute = startTimePicker.getCurrentMinute();
                endHour = endTimePicker.getCurrentHour();
                endMinute = endTimePicker.getCurrentMinute();

                // An equal or earlier end time is rejected with a toast, and the screen stays
                // open.
                if (!isEndAfterStart()) {
                    showToast(com.mm.logic.R.string.pb_time_restrict, 0);
                    return;
                }
                Intent intent = new Intent();
                // Fields are padded to two digits and the seconds are fixed at 00 and 59; for
                // example, 8:05 to 17:30 gives 08:05:00-17:30:59. Locale.US keeps the digits
                // ASCII.
                String timeRange = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59", startHour, startMinute, endHour, endMinute);
                intent.putExtra("index", selectedIndex);
                intent.putExtra("time", timeRange);
                // -1 is RESULT_OK.
                setResult(-1, intent);
                finishSelf();
            }
        });
    }

    /**
     * Expects time as start-end, each side in H:M form, and ignores fields after the minute; for
     * example, 08:05:00-17:30:59 gives 8, 5, 17 and 30. A missing or malformed extra throws, and
     * the exception is only printed. The pickers keep their defaults, since they are set only
     * after all four values parse.
     */
    private void readTimeExtras() {
        try {
            selectedIndex = getIntent().getIntExtra("index", 0);
            String timeExtra = getIntent().getStringExtra("time");
            String[] timeRangeParts = timeExtra.split("-");
            String[] startTimeParts = timeRangeParts[0].split(":");
            String[] endTimeParts = timeRangeParts[1].split(":");
            startHour = Integer.valueOf(startTimeParts[0]);
            startMinute = Integer.valueOf(startTimeParts[1]);
            endHour = Integer.valueOf(endTimeParts[0]);
            endMinute = Integer.valueOf(endTimeParts[1]);
            startTimePicker.setCurrentHour(startHour);
            startTimePicker.setCurrentMinute(startMinute);
            endTimePicker.setCurrentHour(endHour);
            endTimePicker.setCurrentMinute(endMinute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the end is strictly later within the same day. For example, 09:30 to 09:31
     * passes, while 09:30 to 09:30 and 22:00 to 06:00 fail, so ranges across midnight are not
     * accepted.
     */
    private boolean isEndAfterStart() {
        int hourDifference = (endHour) - startHour;
        int minuteDifference = (endMinute) - startMinute;
        return hourDifference > 0 || (hourDifference == 0 && minuteDifference > 0);
    }
}
