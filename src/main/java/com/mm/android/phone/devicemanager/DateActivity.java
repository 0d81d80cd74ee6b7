/*
 * Two-step picker that returns a date and a start and end time of day to the caller. The first
 * confirm press reads the date and swaps the date picker for two 24-hour time pickers. The second
 * press checks that the end is after the start and returns year, month, day and both times with
 * RESULT_OK. In picture mode, set by the "picture" extra, the start defaults to ten minutes ago
 * and paired listeners keep the end no more than ten minutes after the start. The two listeners
 * refer to each other and to a no-op listener, so all three fields must be assigned before either
 * is attached.
 */
package com.mm.android.phone.devicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.io.UnsupportedEncodingException;

public class DateActivity extends BaseActivity

{
    private DatePicker datePicker;

    private TimePicker startTimePicker;

    private TimePicker endTimePicker;

    private LinearLayout timeLayout;

    /**
     * Picked date, set on the first confirm press; the month is stored 1-based.
     */
    private int year;

    private int month;

    private int day;

    /**
     * Picked times, read from the pickers on the second confirm press.
     */
    private int startHour;

    private int startMinute;

    private int endHour;

    private int endMinute;

    /**
     * True when the "picture" extra is set; enables the ten-minute window.
     */
    private boolean isPicture;

    private TimePicker.OnTimeChangedListener startTimeListener;

    private TimePicker.OnTimeChangedListener endTimeListener;

    /**
     * Put on the other picker while that picker is changed in code, so its own listener does not
     * fire back and bounce the change.
     */
    private TimePicker.OnTimeChangedListener noopListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.date_widgets);
        isPicture = getIntent().getBooleanExtra("picture", false);
        Window pickerWindow = getWindow();
        pickerWindow.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);

        startTimePicker = (TimePicker) findViewById(R.id.timePicker);
        startTimePicker.setIs24HourView(true);
        endTimePicker = (TimePicker) findViewById(R.id.timePicker2);
        endTimePicker.setIs24HourView(true);

        startTimePicker.setFocusable(true);
        startTimePicker.setFocusableInTouchMode(true);
        endTimePicker.setFocusable(true);
        endTimePicker.setFocusableInTouchMode(true);

        startTimeListener = new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
                // Times become minutes since midnight. An end more than 10 minutes after the start
                // is pulled to start+10: start 09:00 (540) and end 09:30 (570) give diff 30 and an
                // end of 09:10. An end at or before the start is set equal to it.
                int startValue = hourOfDay * 60 + minute;
                int endValue = endTimePicker.getCurrentHour() * 60 + endTimePicker.getCurrentMinute();
                int diff = endValue - startValue;
                endTimePicker.setOnTimeChangedListener(noopListener);
                if (diff > 10)
                {
                    // diff > 10 means start+10 < end ≤ 1439, so the new end never passes 23:59.
                    endValue = startValue + 10;
                    endTimePicker.setCurrentHour(endValue / 60);
                    endTimePicker.setCurrentMinute(endValue % 60);
                }
                else if (diff <= 0)
                {
                    endTimePicker.setCurrentHour(hourOfDay);
                    endTimePicker.setCurrentMinute(minute);
                }
                // Puts the end picker's real listener back after the change made in code.
                endTimePicker.setOnTimeChangedListener(endTimeListener);
            }
        };

        endTimeListener = new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
                // Mirror of the start listener: an end more than 10 minutes past the start pulls
                // the start to end-10, and an end at or before the start moves the start to it;
                // end 14:20 with start 14:00 moves the start to 14:10.
                int endValue = hourOfDay * 60 + minute;
                int startValue = startTimePicker.getCurrentHour() * 60 + startTimePicker.getCurrentMinute();

                int diff = endValue - startValue;
                startTimePicker.setOnTimeChangedListener(noopListener);
                if (diff > 10)
                {
                    // diff > 10 means end > start+10 ≥ 10, so end-10 is never negative.
                    startValue = endValue - 10;
                    startTimePicker.setCurrentHour(startValue / 60);
                    startTimePicker.setCurrentMinute(startValue % 60);
                }
                else if (diff <= 0)
                {
                    startTimePicker.setCurrentHour(hourOfDay);
                    startTimePicker.setCurrentMinute(minute);
                }
                startTimePicker.setOnTimeChangedListener(startTimeListener);
            }
        };

        noopListener = new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
            }
        };

        try
        {
            Time nowTime = new Time();
            nowTime.setToNow();
            // Only the end hour is set here.
            endTimePicker.setCurrentHour(nowTime.hour);
            // By default the start is one hour before the current hour, but no earlier than
            // midnight (00:00). Picture mode overrides this with the time 10 minutes ago.
            startTimePicker.setCurrentHour(Math.max(nowTime.hour - 1, 0));
            // At midnight the start hour equals the current hour, so its minute is zeroed to place
            // the start at 00:00.
            if (nowTime.hour == 0)
            {
                startTimePicker.setCurrentMinute(0);
            }
            if (isPicture)
            {
                // Going through milliseconds lets the subtraction cross an hour boundary, so 14:05
                // becomes a start of 13:55.
                long old = nowTime.toMillis(true) - 10 * 60 * 1000;
                nowTime.set(old);
                startTimePicker.setCurrentHour(nowTime.hour);
                startTimePicker.setCurrentMinute(nowTime.minute);
            }
            if (isPicture)
            {
                // Listeners are attached only in picture mode and only after the initial values
                // are set, so those setters do not trigger the clamping.
                startTimePicker.setOnTimeChangedListener(startTimeListener);
                endTimePicker.setOnTimeChangedListener(endTimeListener);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        final Button button = (Button) findViewById(R.id.date_ok);
        button.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // The date picker's visibility marks which step is on screen.
                if (datePicker.getVisibility() == View.VISIBLE)
                {
                    datePicker.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.VISIBLE);
                    year = datePicker.getYear();
                    // DatePicker months are 0-based, so January is stored as 1.
                    month = datePicker.getMonth() + 1;
                    day = datePicker.getDayOfMonth();
                    setTitle(getPaddedString(com.mm.logic.R.string.pb_pick_time));
                }
                else
                {
                    // Focus is cleared before reading so that a value still being edited in a
                    // picker is committed.
                    startTimePicker.clearFocus();
                    endTimePicker.clearFocus();
                    startTimePicker.invalidate();
                    endTimePicker.invalidate();
                    startHour = startTimePicker.getCurrentHour();
                    startMinute = startTimePicker.getCurrentMinute();
                    endHour = endTimePicker.getCurrentHour();
                    endMinute = endTimePicker.getCurrentMinute();
                    if (!isTimeRangeValid())
                    {
                        showToast(com.mm.logic.R.string.pb_time_restrict, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (isPicture)
                    {
                        // The picture-mode window is applied again to the read values, pulling the
                        // end to start+10 minutes when it is further away; the range check above
                        // already ensures the end is after the start.
                        int startValue = startHour * 60 + startMinute;
                        int endValue = endHour * 60 + endMinute;
                        int diff = endValue - startValue;
                        if (diff > 10)
                        {
                            endValue = startValue + 10;
                            endHour = endValue / 60;
                            endMinute = endValue % 60;
                        }
                    }
                    Intent i = new Intent();
                    i.putExtra("year", year);
                    i.putExtra("month", month);
                    i.putExtra("day", day);
                    i.putExtra("startHour", startHour);
                    i.putExtra("startMinute", startMinute);
                    i.putExtra("endHour", endHour);
                    i.putExtra("endMinute", endMinute);
                    setResult(RESULT_OK, i);
                    finish();
                }
                // Runs after both steps, including after finish() has been requested.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(button.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        Button cancelButton = (Button) findViewById(R.id.date_cancel);
        cancelButton.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private boolean isTimeRangeValid()
    {
        // Valid only when the end is strictly later than the start; equal times such as 09:30 to
        // 09:30 give diff 0 and are rejected.
        int startTime = startHour * 60 + startMinute;
        int endTime = endHour * 60 + endMinute;
        int diff = endTime - startTime;
        boolean ret = false;
        if (diff > 0)
        {
            ret = true;
        }
        return ret;
    }

    // Pads the title with backspace characters up to 15 UTF-8 bytes
    private String getPaddedString(int id)
    {
        String str = getString(id);
        byte[] bs = null;
        // Defaults to 15, so an encoding failure leaves padNum at 0 and the title unpadded.
        int bit = 15;
        try
        {
            bs = str.getBytes("UTF-8");
            bit = bs.length;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Length is counted in UTF-8 bytes, not characters: a 9-byte title gets 6 backspace
        // characters appended, and a title of 15 bytes or more is returned unchanged.
        int padNum = 15 - bit;
        if (padNum <= 0)
        {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < padNum; i++)
        {
            sb.append("\b");
        }
        sb.insert(0, str);
        return sb.toString();
    }
}
