/*
 * Presenter and view contracts for a daylight-saving range screen. The view renders hour, offset,
 * date range and summary text, and opens a date picker. The presenter stores the offset and the
 * start and end of the range, then saves them.
 */
package com.mm.android.deviceaddbase.constract;

import android.widget.DatePicker;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.text.SimpleDateFormat;
import java.util.Date;

public interface TimeZoneSumTimeConstract {
    public interface View extends IBaseView {
        void showHour(int hour);
        void showOffset(int type);
        void showDateTime(SimpleDateFormat formatter, Date date, int startMonth, int startWeek, int startDay, int endMonth, int endWeek);
        void showTimeRange(SimpleDateFormat formatter, Date date, int startMon, int startWeek, int startDay, int startHour, int startMin);
        void showDate(String time);
        void showSummary(String time);
        void showDatePicker();
    }

    public interface Presenter extends IBasePresenter {
        void saveSumTime();
        /**
         * Receives the picker that the view opened through showDatePicker.
         */
        void onDatePicked(DatePicker datePicker);
        void setDstOffset(int offset);
        void setDstRange(String start,String end);
    }
}
