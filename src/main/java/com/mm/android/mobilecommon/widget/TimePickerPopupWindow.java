/*
 * Holds a calendar date in mSelected and lets the user change only its hour and minute in a
 * 24-hour picker inside a popup. setSelectedDate loads a date into the calendar and the picker.
 * Confirm writes the picker's hour and minute back into the calendar with seconds set to zero,
 * closes the popup and reports the resulting Date. Without a setSelectedDate call, the date is the
 * moment the popup was created.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Popup with a 24-hour time picker and a confirm button that reports the date it was opened with at the
 * picked hour and minute.
 */
public class TimePickerPopupWindow extends PopupWindow {

    public interface onTimeChanedListener {
        void onTimePickerConform(Date date);
    }

    private final TimePicker mPicker;
    /**
     * The year, month and day are carried through unchanged from the last setSelectedDate call.
     * Only the time-of-day fields are replaced on confirm.
     */
    private final Calendar mSelected = Calendar.getInstance();
    private onTimeChanedListener mListener;

    public TimePickerPopupWindow(Context context, int width, int height) {
        super(width, height);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mPicker = new TimePicker(context);
        mPicker.setIs24HourView(true);
        root.addView(mPicker);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected.set(Calendar.HOUR_OF_DAY, mPicker.getHour());
                mSelected.set(Calendar.MINUTE, mPicker.getMinute());
                mSelected.set(Calendar.SECOND, 0);
                // The popup closes before the listener runs.
                dismiss();
                if (mListener != null) {
                    // getTime builds a new Date from the calendar on each confirm.
                    mListener.onTimePickerConform(mSelected.getTime());
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    public void setOnStatueChangeListener(onTimeChanedListener listener) {
        mListener = listener;
    }

    public void setSelectedDate(Date date) {
        // A date at 14:35 puts the picker at hour 14, minute 35.
        mSelected.setTime(date);
        mPicker.setHour(mSelected.get(Calendar.HOUR_OF_DAY));
        mPicker.setMinute(mSelected.get(Calendar.MINUTE));
    }
}
