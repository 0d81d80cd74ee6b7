// Stand-in for CalendarView (com.haibin.calendarview): a month grid; days with schemes are marked, a tap selects a day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        /**
         * Nothing in this stub calls onCalendarOutOfRange because it sets no date range, whereas
         * the library calls it when a day outside its range is picked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final java.util.Calendar mMonth = java.util.Calendar.getInstance();
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private Calendar mSelected;
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonth.set(java.util.Calendar.DAY_OF_MONTH, 1);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes != null ? schemes : new HashMap<String, Calendar>();
        invalidate();
    }

    /** Shows the month of year/month (1..12) and selects day. */
    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        select(day, false);
    }

    public void scrollToPre() {
        mMonth.add(java.util.Calendar.MONTH, -1);
        monthChanged();
    }

    public void scrollToNext() {
        mMonth.add(java.util.Calendar.MONTH, 1);
        monthChanged();
    }

    private void showMonth(int year, int month) {
        boolean changed = year != mMonth.get(java.util.Calendar.YEAR) || month != mMonth.get(java.util.Calendar.MONTH) + 1;
        mMonth.set(year, month - 1, 1);
        if (changed) {
            monthChanged();
        }
    }

    private void monthChanged() {
        invalidate();
        if (mMonthListener != null) {
            mMonthListener.onMonthChange(mMonth.get(java.util.Calendar.YEAR), mMonth.get(java.util.Calendar.MONTH) + 1);
        }
    }

    private void select(int day, boolean click) {
        Calendar c = new Calendar();
        c.setYear(mMonth.get(java.util.Calendar.YEAR));
        c.setMonth(mMonth.get(java.util.Calendar.MONTH) + 1);
        c.setDay(day);
        mSelected = c;
        invalidate();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(c, click);
        }
    }

    private int firstColumn() {
        return mMonth.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int days = mMonth.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        float cw = getWidth() / 7f;
        float ch = getHeight() / 6f;
        for (int d = 1; d <= days; d++) {
            int cell = firstColumn() + d - 1;
            float cx = (cell % 7) * cw + cw / 2;
            float cy = (cell / 7) * ch + ch / 2;
            Calendar key = new Calendar();
            key.setYear(mMonth.get(java.util.Calendar.YEAR));
            key.setMonth(mMonth.get(java.util.Calendar.MONTH) + 1);
            key.setDay(d);
            Calendar scheme = mSchemes.get(key.toString());
            if (scheme != null) {
                mPaint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(cx, cy + ch / 3, ch / 12, mPaint);
            }
            mPaint.setColor(key.equals(mSelected) ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(String.valueOf(d), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap only selects a day. The library lets the user page months with a swipe, but this
        // view changes month only through scrollToPre, scrollToNext and scrollToCalendar.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 6f));
            int day = row * 7 + col - firstColumn() + 1;
            if (day >= 1 && day <= mMonth.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
                select(day, true);
            }
        }
        return true;
    }
}
