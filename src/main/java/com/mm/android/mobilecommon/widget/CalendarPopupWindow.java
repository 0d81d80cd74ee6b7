/*
 * Wraps a calendar view and an OK button in a white vertical popup. The picked day is kept in one
 * Calendar field. setSelectedDate seeds that field with a full date and time, and day taps
 * overwrite only year, month and day. The OK button closes the popup and then hands the resulting
 * Date to the listener.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * Popup with a month calendar and a confirm button that reports the picked day (keeping the time of day of
 * the date it was opened with).
 */
public class CalendarPopupWindow extends PopupWindow {

    public interface onStatueChanedListener {
        void onCalendarConform(Date date);
    }

    private final CalendarView mCalendar;
    /**
     * Starts at the current time, so without setSelectedDate the reported time of day is that of
     * construction.
     */
    private final Calendar mSelected = Calendar.getInstance();
    private onStatueChanedListener mListener;

    public CalendarPopupWindow(Context context, int width, int height) {
        super(width, height);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mCalendar = new CalendarView(context);
        mCalendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based like Calendar's, so they pass through
                // unchanged.
                mSelected.set(year, month, dayOfMonth);
            }
        });
        root.addView(mCalendar);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCalendarConform(mSelected.getTime());
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    public void setOnStatueChangeListener(onStatueChanedListener listener) {
        mListener = listener;
    }

    public void setSelectedDate(Date date) {
        mSelected.setTime(date);
        // Scrolls the calendar to the date without animation and centres it.
        mCalendar.setDate(date.getTime(), false, true);
    }
}
