/*
 * Lets the user edit a summer-time range with a date picker and a time picker for each end. The
 * intent strings are parsed into two Calendars, and each Calendar is tied to its pickers and its
 * text view. Every picker change writes the Calendar and rewrites the text. Save asks the
 * controller to accept the range and returns the two displayed texts, not the Calendars. The
 * pickers sit in two panels, and opening one panel hides the other.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.api.ICloudDeviceSumTimeView;
import com.mm.android.devicemodule.devicemanager_base.controller.CloudDeviceSumTimeController;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Edits a device's summer time as a date range ("MM-dd HH:mm" begin and end). Opened with
 * "from_time", "to_time" and "deviceEntity"; save returns "from_time", "to_time" and
 * "summer_time_type" 1 (by date) once the controller accepts the range.
 */
public class SummerTimeActivity extends BaseActivity implements ICloudDeviceSumTimeView, View.OnClickListener {

    /**
     * No year in the pattern, so the saved strings carry only month, day, hour and minute.
     */
    private static final String FORMAT = "MM-dd HH:mm";

    private CloudDeviceSumTimeController controller;
    private TextView fromText, toText;
    private View fromPanel, toPanel;
    /**
     * Both start at the current time, which remains as the fallback when an extra is missing or
     * cannot be parsed.
     */
    private final Calendar from = Calendar.getInstance();
    private final Calendar to = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemodule_activity_summer_time);
        controller = new CloudDeviceSumTimeController(this, this);
        parse(getIntent().getStringExtra("from_time"), from);
        parse(getIntent().getStringExtra("to_time"), to);
        findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_image).setBackgroundResource(R.drawable.title_save_btn);
        findViewById(R.id.title_right_image).setOnClickListener(this);
        fromText = (TextView) findViewById(R.id.summer_time_from_date);
        toText = (TextView) findViewById(R.id.summer_time_to_date);
        fromPanel = findViewById(R.id.from_date_time_Layout);
        toPanel = findViewById(R.id.to_date_time_Layout);
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);
        bindPickers((DatePicker) findViewById(R.id.from_date_picker), (TimePicker) findViewById(R.id.from_time_picker), from, fromText);
        bindPickers((DatePicker) findViewById(R.id.to_date_picker), (TimePicker) findViewById(R.id.to_time_picker), to, toText);
    }

    /** A value that is not "MM-dd HH:mm" leaves the calendar at now. */
    private static void parse(String value, Calendar calendar) {
        if (value == null) {
            return;
        }
        try {
            Calendar parsed = Calendar.getInstance();
            // Only month, day, hour and minute are copied over, so the calendar keeps the current
            // year, which the date picker is later seeded with.
            parsed.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(value));
            calendar.set(Calendar.MONTH, parsed.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, parsed.get(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(calendar.getTime());
    }

    private void bindPickers(DatePicker datePicker, TimePicker timePicker, final Calendar calendar, final TextView text) {
        // The text is filled before the listeners exist, so it shows the parsed or current value
        // from the start.
        text.setText(format(calendar));
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        // The picker's year is ignored, as the format has no year; only month and
                        // day go into the calendar.
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        text.setText(format(calendar));
                    }
                });
        // 24-hour view matches the HH in the pattern, so the picker and the text agree, e.g. 18:30
        // on both.
        timePicker.setIs24HourView(true);
        // setHour and setMinute exist from API level 23 on.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        // The listener is attached after the picker is seeded, so seeding does not rewrite the
        // calendar or the text.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                text.setText(format(calendar));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // When the range is refused the screen stays open, and the controller's message
            // arrives through setSumTime.
            if (controller.checkSummerTimeRange()) {
                Intent data = new Intent();
                // The extras are the displayed "MM-dd HH:mm" strings, read through the same
                // getters the view interface exposes.
                data.putExtra("from_time", getSumTime());
                data.putExtra("to_time", getSumTimeUnit());
                // 1 marks the range as set by date.
                data.putExtra("summer_time_type", 1);
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (id == R.id.summer_time_from_date) {
            // Tapping a date text toggles its own panel and always hides the other one, so at most
            // one panel is open.
            fromPanel.setVisibility(fromPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            toPanel.setVisibility(View.GONE);
        } else if (id == R.id.summer_time_to_date) {
            toPanel.setVisibility(toPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            fromPanel.setVisibility(View.GONE);
        }
    }

    /** The controller reports a range it rejects here. */
    @Override
    public void setSumTime(String sumTime, int index) {
        showToast(sumTime);
    }

    @Override
    public String getSumTime() {
        return fromText.getText().toString();
    }

    @Override
    public String getSumTimeUnit() {
        return toText.getText().toString();
    }
}
