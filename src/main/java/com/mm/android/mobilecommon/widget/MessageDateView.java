package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Strip of the last DAYS days (today last), one selectable at a time; a tap reports the day's position and
 * date. With setNeedMouthView each day also shows its month.
 */
public class MessageDateView extends HorizontalScrollView {

    public interface OnDayChangeListener {
        void onDayChangeClick(int position, Date date);
    }

    private static final int DAYS = 30;
    private final LinearLayout mStrip;
    private final List<Date> mDates = new ArrayList<>();
    private final List<TextView> mCells = new ArrayList<>();
    private OnDayChangeListener mListener;
    private boolean mNeedMonth;


    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        addView(mStrip);
        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtils.getBeginDate(new Date()));
        cal.add(Calendar.DAY_OF_MONTH, -(DAYS - 1));
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DAYS; i++) {
            mDates.add(cal.getTime());
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad / 2, pad, pad / 2);
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (mListener != null) {
                        mListener.onDayChangeClick(position, mDates.get(position));
                    }
                }
            });
            mCells.add(cell);
            mStrip.addView(cell);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        refreshTexts();
    }

    private void refreshTexts() {
        for (int i = 0; i < DAYS; i++) {
            mCells.get(i).setText(TimeUtils.Date2String(mDates.get(i), mNeedMonth ? "MM/dd" : "dd"));
        }
    }

    public void setDayChangeListener(OnDayChangeListener listener) {
        mListener = listener;
    }

    public void setNeedMouthView(boolean needMonth) {
        mNeedMonth = needMonth;
        refreshTexts();
    }

    public List<Date> getDateList() {
        return mDates;
    }

    /** Selects today (the last day) and returns its position. */
    public int selectLastPosition() {
        select(DAYS - 1);
        return DAYS - 1;
    }

    /** Selects the day of date, if it is in the strip. */
    public void setDatePosition(Date date) {
        Date day = TimeUtils.getBeginDate(date);
        for (int i = 0; i < DAYS; i++) {
            if (mDates.get(i).equals(day)) {
                select(i);
                return;
            }
        }
    }

    private void select(int position) {

        for (int i = 0; i < DAYS; i++) {
            mCells.get(i).setTextColor(i == position ? Color.rgb(0x1e, 0x90, 0xff) : Color.GRAY);
        }
        final View cell = mCells.get(position);
        // a day selected before the strip is laid out (as it opens) is scrolled to at once once it is laid out
        // (a smooth scroll would start from the first days); a tapped day glides there
        final boolean laidOut = isLaidOut();
        post(new Runnable() {
            @Override
            public void run() {
                int x = Math.max(0, cell.getLeft() - getWidth() / 2 + cell.getWidth() / 2);
                if (laidOut) {
                    smoothScrollTo(x, 0);
                } else {
                    scrollTo(x, 0);
                }
            }
        });
    }

}
