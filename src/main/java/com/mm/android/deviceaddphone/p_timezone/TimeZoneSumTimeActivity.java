/*
 * Edits a summer-time start and end, each with a date picker and a 24-hour time picker whose
 * changes rewrite a text label. The presenter first takes the launching intent and is handed both
 * date pickers. It then drives the view through callbacks: showDateTime and showTimeRange seed the
 * pickers, showHour and showOffset set the visibility of the two picker blocks, and showDate and
 * showSummary fill the labels. Tapping a row sends 0 or 1 to setDstOffset, the save image sends
 * both label texts to setDstRange, and showDatePicker returns them as "beginSumTime" and
 * "endSumTime".
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.deviceaddbase.constract.TimeZoneSumTimeConstract;
import com.mm.android.deviceaddbase.presenter.TimeZoneSumTimePresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeZoneSumTimeActivity<T extends TimeZoneSumTimeConstract.Presenter> extends BaseMvpActivity<T>
    implements View.OnClickListener,TimeZoneSumTimeConstract.View {
    /**
     * This is the start picker block, whose visibility is set by showHour; toDateTimeLayout is the
     * end block, set by showOffset.
     */
    private LinearLayout fromDateTimeLayout;
    private LinearLayout toDateTimeLayout;
    private TextView fromDateText;
    private TextView toDateText;
    private DatePicker fromDatePicker;
    private TimePicker fromTimePicker;
    private DatePicker toDatePicker;
    private TimePicker toTimePicker;
    private RelativeLayout fromLayout;
    private RelativeLayout toLayout;


    @Override
    protected void initLayout() {
        setContentView(R.layout.device_settings_summer_time_phone);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked and holds only while T is TimeZoneSumTimePresenter or one of
        // its supertypes.
        mPresenter = (T) new TimeZoneSumTimePresenter<>(this);
    }

    @Override
    protected void initView() {
        fromDateText = (TextView) findViewById(R.id.summer_time_from_date);
        toDateText = (TextView) findViewById(R.id.summer_time_to_date);
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.cloud_add_device_summer_time);
        ImageView titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);
        ImageView titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.title_save_btn);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        fromLayout = (RelativeLayout) findViewById(R.id.summer_time_from_layout);
        fromLayout.setOnClickListener(this);
        toLayout = (RelativeLayout) findViewById(R.id.summer_time_to_layout);
        toLayout.setOnClickListener(this);
        fromDateTimeLayout = (LinearLayout) findViewById(R.id.from_date_time_Layout);
        toDateTimeLayout = (LinearLayout) findViewById(R.id.to_date_time_Layout);
        fromDatePicker = (DatePicker) findViewById(R.id.from_date_picker);
        fromTimePicker = (TimePicker) findViewById(R.id.from_time_picker);
        toDatePicker = (DatePicker) findViewById(R.id.to_date_picker);
        toTimePicker = (TimePicker) findViewById(R.id.to_time_picker);
    }

    @Override
    protected void initData() {
        // The intent reaches the presenter before the pickers are registered with it and before
        // saveSumTime is called.
        mPresenter.dispatchIntentData(getIntent());
        setupPickers();
        mPresenter.saveSumTime();
    }

    @Override
    public void showDate(String date) {
        fromDateText.setText(date);
    }

    @Override
    public void showSummary(String summary) {
        toDateText.setText(summary);
    }

    /**
     * The int goes straight to setVisibility, so the presenter must send View.VISIBLE, INVISIBLE
     * or GONE rather than a true/false flag.
     */
    @Override
    public void showHour(int hasOffset) {
        fromDateTimeLayout.setVisibility(hasOffset);
    }

    @Override
    public void showOffset(int hasOffset) {
        toDateTimeLayout.setVisibility(hasOffset);
    }

    @Override
    public void showDateTime(final SimpleDateFormat dateFormat, final Date date, int year, int month, int day, int hour, int minute) {
        // DatePicker months are zero-based, so a presenter month of 3 becomes 2 here. The
        // listener's zero-based monthOfYear goes straight into Date.setMonth, which is also
        // zero-based.
        fromDatePicker.init(year,month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The Date passed in is changed in place, so hour and minute set earlier stay in
                // it and the label shows the combined value.
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);
                String dateMsg = dateFormat.format(date);
                showDate(dateMsg);
            }
        });
        // Hour and minute are set before the listener is attached, so seeding the picker does not
        // rewrite the label.
        fromTimePicker.setCurrentHour(hour);
        fromTimePicker.setCurrentMinute(minute);
        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                String dateMsg = dateFormat.format(date);
                showDate(dateMsg);
            }
        });
    }

    @Override
    public void showTimeRange(final SimpleDateFormat dateFormat, final Date date,final int year,final int month,final int day,final int hour, final int minute) {
        // Mirrors showDateTime for the end pickers, writing the end label through showSummary.
        toDatePicker.init(year, month -1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);
                String dateMsg = dateFormat.format(date);
                showSummary(dateMsg);
            }
        });
        toTimePicker.setCurrentHour(hour);
        toTimePicker.setCurrentMinute(minute);
        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                String dateMsg = dateFormat.format(date);
                showSummary(dateMsg);
            }
        });
    }

    /**
     * Returns the label texts as they stand, whatever showDate and showSummary last wrote, under
     * "beginSumTime" and "endSumTime".
     */
    @Override
    public void showDatePicker() {
        Intent data = new Intent();
        data.putExtra("beginSumTime", fromDateText.getText().toString());
        data.putExtra("endSumTime", toDateText.getText().toString());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image){
            finish();
        } else if (id == R.id.title_right_image){
            // Sends the displayed label texts, not the raw picker values.
            mPresenter.setDstRange(fromDateText.getText().toString(),toDateText.getText().toString());
        } else if (id == R.id.summer_time_from_layout){
            // The start row sends 0 and the end row sends 1.
            mPresenter.setDstOffset(0);
        } else if (id == R.id.summer_time_to_layout){
            mPresenter.setDstOffset(1);
        }
    }

    @SuppressWarnings("deprecation")
    private void setupPickers(){
        // Both date pickers are handed to the presenter, then the time pickers switch to 24-hour
        // display, where hours run 0 to 23.
        mPresenter.onDatePicked(fromDatePicker);
        mPresenter.onDatePicked(toDatePicker);
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);
    }
}
