/*
 * A screen for editing a summer-time start and end as month, day, hour and minute. It parses the
 * two "M-d H:m" extras, fills two DatePicker/TimePicker pairs whose year column is hidden, and
 * mirrors every picker change into a "MM-dd HH:mm" label. The controller gets the clicks and calls
 * back through the view methods: showSumTime toggles the two picker panels like an accordion, and
 * clearSumTime returns both labels as the result.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.base.mvp.constract.ICloudDeviceSumTimeView;
import com.mm.android.base.mvp.controller.CloudDeviceSumTimeController;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudDeviceSumTimeActivity extends BaseActivity implements ICloudDeviceSumTimeView{

    private CloudDeviceSumTimeController controller;

    private RelativeLayout fromLayout, toLayout;
    /**
     * True means the next showSumTime call for that side opens its panel; false means it closes
     * it.
     */
    private boolean fromExpanded =true, toExpanded =true;

    private  TextView fromDateText, toDateText;
    private String fromTime, toTime;

    private LinearLayout fromDateTimeLayout,toDateTimeLayout;
    private DatePicker fromDatePicker, toDatePicker;
    private TimePicker fromTimePicker, toTimePicker;

    /**
     * Months are kept 1-based as parsed; Date and DatePicker take 0-based months, so the pickers
     * subtract 1.
     */
    private int fromMonth, fromDay, fromHour, fromMinute,
            toMonth, toDay, toHour, toMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_summer_time);
        super.onCreate(savedInstanceState);
        // The controller is built in initData before initViews sets it as the click listener, and
        // the pickers must be found in initViews before configurePickers and initPickers use them.
        initData();
        initViews();
        configurePickers();
        initPickers();
    }

    private void initData() {
        // A missing extra gives null, and parseTimes then throws a NullPointerException that
        // nothing catches, so the screen fails to open.
        fromTime = getIntent().getStringExtra("from_time");
        toTime = getIntent().getStringExtra("to_time");
        // 4-5 16:42
        parseTimes(fromTime , toTime);
        controller = new CloudDeviceSumTimeController(this, this);
    }

    private void initViews() {
        fromDateText = (TextView)findViewById(R.id.summer_time_from_date);
        toDateText = (TextView)findViewById(R.id.summer_time_to_date);
        // Shows the raw strings until initPickers overwrites them with the padded format.
        fromDateText.setText(fromTime);
        toDateText.setText(toTime);

        TextView title_center = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        title_center.setText(com.mm.logic.R.string.cloud_add_device_summer_time);
        ImageView returnImg = (ImageView) findViewById(R.id.title_left_image);
        returnImg.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        returnImg.setOnClickListener(controller);
        ImageView saveImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        saveImage.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        saveImage.setVisibility(View.VISIBLE);
        saveImage.setOnClickListener(controller);

        fromLayout = (RelativeLayout) findViewById(R.id.summer_time_from_layout);
        fromLayout.setOnClickListener(controller);
        toLayout = (RelativeLayout) findViewById(R.id.summer_time_to_layout);
        toLayout.setOnClickListener(controller);

        fromDateTimeLayout = (LinearLayout)findViewById(R.id.from_date_time_Layout);
        toDateTimeLayout = (LinearLayout)findViewById(R.id.to_date_time_Layout);

        fromDatePicker = (DatePicker)findViewById(R.id.from_date_picker);
        fromTimePicker = (TimePicker)findViewById(R.id.from_time_picker);
        toDatePicker = (DatePicker)findViewById(R.id.to_date_picker);
        toTimePicker = (TimePicker)findViewById(R.id.to_time_picker);
    }

    private void initPickers() {
        // The year is only a placeholder for the pickers; it is hidden and is not part of the
        // result.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        //from
        final Date fromDate = new Date();
        fromDate.setMonth(fromMonth - 1);
        fromDate.setDate(fromDay);
        fromDate.setHours(fromHour);
        fromDate.setMinutes(fromMinute);
        final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        String dataFormat = format.format(fromDate);
        fromDateText.setText(dataFormat);

        // The listener updates the same Date and label; the label text is what clearSumTime
        // returns.
        fromDatePicker.init(year, fromMonth - 1, fromDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromDate.setMonth(monthOfYear);
                fromDate.setDate(dayOfMonth);
                String dataString = format.format(fromDate);
                fromDateText.setText(dataString);
            }
        });
        // Setting the time before adding the listener means these first values do not trigger it.
        fromTimePicker.setCurrentHour(fromHour);
        fromTimePicker.setCurrentMinute(fromMinute);
        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                fromDate.setHours(hourOfDay);
                fromDate.setMinutes(minute);
                String dataString = format.format(fromDate);
                fromDateText.setText(dataString);
            }
        });



        //to

        final Date date = new Date();
        date.setMonth(toMonth - 1);
        date.setDate(toDay);
        date.setHours(toHour);
        date.setMinutes(toMinute);
        final SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
        String dataFormat1 = format1.format(date);
        toDateText.setText(dataFormat1);

        toDatePicker.init(year, toMonth - 1, toDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);
                String dataString = format1.format(date);
                toDateText.setText(dataString);
            }
        });
        toTimePicker.setCurrentHour(toHour);
        toTimePicker.setCurrentMinute(toMinute);
        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                String dataString = format1.format(date);
                toDateText.setText(dataString);
            }
        });

    }

    private void configurePickers() {
        hideYearPicker(fromDatePicker);
        hideYearPicker(toDatePicker);
        // A 24-hour view matches the HH in the label format.
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);
    }

    /**
     * Splits on the space, then on '-' and ':'; "4-5 16:42" gives month 4, day 5, hour 16, minute
     * 42. A string with no space throws ArrayIndexOutOfBoundsException and non-digits throw
     * NumberFormatException; neither is caught.
     */
    private void parseTimes(String fromTime, String toTime) {
        String[] fromTimes = fromTime.split(" ");
        String[] dates = fromTimes[0].split("-");
        String[] times = fromTimes[1].split(":");

        this.fromMonth = Integer.parseInt(dates[0]);
        this.fromDay = Integer.parseInt(dates[1]);

        this.fromHour = Integer.parseInt(times[0]);
        this.fromMinute = Integer.parseInt(times[1]);
        String[] toTimes = toTime.split(" ");
        String[] dates2 = toTimes[0].split("-");
        String[] times2 = toTimes[1].split(":");
        this.toMonth = Integer.parseInt(dates2[0]);
        this.toDay = Integer.parseInt(dates2[1]);

        this.toHour = Integer.parseInt(times2[0]);

        this.toMinute = Integer.parseInt(times2[1]);
    }

    private void hideYearPicker(DatePicker datePicker) {
        Class<?> c = datePicker.getClass();
        Field yearField = null;
        try {
            // From Lollipop on, the year column is found by the framework's "year" id; older
            // versions read a private field by reflection, named mYearSpinner from Ice Cream
            // Sandwich and mYearPicker before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int id = Resources.getSystem().getIdentifier("year", "id", "android");
                // An id of 0 means the name was not found; in that case, or if the view is
                // missing, yearField stays null and the method returns at the null check below.
                if (id != 0) {
                    View yearPicker = datePicker.findViewById(id);
                    if (yearPicker != null) {
                        yearPicker.setVisibility(View.GONE);
                        return;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                yearField = c.getDeclaredField("mYearSpinner");
            } else {
                yearField = c.getDeclaredField("mYearPicker");
            }
            if (yearField==null) return;
            yearField.setAccessible(true);
            View yearPicker = (View) yearField.get(datePicker);
            yearPicker.setVisibility(View.GONE);
        } catch (IllegalAccessException e) {
            // Reflection failures are only printed, and the year column stays visible.
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSumTime(Context context, int position) {
        // Position 0 is the start row, 1 the end row, and other values do nothing. Opening one
        // panel hides the other and sets the other's flag back to true, so its next tap opens it
        // again.
        switch (position){
            case 0:
                if(fromExpanded){
                    fromDateTimeLayout.setVisibility(View.VISIBLE);
                    toDateTimeLayout.setVisibility(View.GONE);
                    fromExpanded = false;
                    toExpanded = true;
                }else{
                    fromDateTimeLayout.setVisibility(View.GONE);
                    fromExpanded = true;
                }
                break;
            case 1:
                if(toExpanded){
                    fromDateTimeLayout.setVisibility(View.GONE);
                    toDateTimeLayout.setVisibility(View.VISIBLE);
                    toExpanded = false;
                    fromExpanded = true;
                }else{
                    toDateTimeLayout.setVisibility(View.GONE);
                    toExpanded = true;
                }
                break;
        }
    }

    @Override
    public void clearSumTime() {
        // Both labels go back under "beginSumTime" and "endSumTime" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("beginSumTime", fromDateText.getText().toString());
        intent.putExtra("endSumTime", toDateText.getText().toString());
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void hideSumTime() {
        // Ends with no setResult, so the caller gets RESULT_CANCELED and no data.
        this.finish();
    }

    @Override
    public String getSumTimeText() {
        // Returns the start label, in the same format as the result extras.
        return fromDateText.getText().toString();
    }

    @Override
    public String getUnit() {
        // Returns the end label.
        return toDateText.getText().toString();
    }

    @Override
    public void showSumTimeText(String text,int duration) {
        // Passes the text and duration on to BaseActivity's showToast.
        showToast(text,duration);
    }
}
