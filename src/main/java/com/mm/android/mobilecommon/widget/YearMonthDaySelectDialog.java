/*
 * Shows a date picker as a dialog and reports the chosen year, month and day. onCreateView starts
 * the columns from the begin_year, begin_month and begin_day arguments, or from today's date where
 * one is missing. It also wires the two buttons. Cancel only dismisses. Confirm reads the three
 * columns, cuts the day to the length of the chosen month, dismisses the dialog and then passes
 * the date to the listener.
 */
package com.mm.android.mobilecommon.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

import java.util.Calendar;

/**
 * Picks a date (year, month 1..12, day). Arguments: begin_year, begin_month, begin_day; confirm hands the date
 * to the listener (a day past the month's end is cut to its last day) and closes the dialog.
 */
public class YearMonthDaySelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int year, int month, int day, BaseDialogFragment dialog);
    }

    /**
     * Year, month and day limits, one {min, max} pair per column in that order; the confirm
     * handler reads the columns back with the same table.
     */
    private static final int[][] RANGES = {{1970, 2099}, {1, 12}, {1, 31}};
    /**
     * Stays null until setPeriodSelectListener is called; confirming with no listener only closes
     * the dialog.
     */
    private PeriodSelectListener mListener;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // With no arguments bundle, every getInt below falls back to today's date.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match the 1..12 month column.
        int[] values = {args.getInt("begin_year", now.get(Calendar.YEAR)),
                args.getInt("begin_month", now.get(Calendar.MONTH) + 1),
                args.getInt("begin_day", now.get(Calendar.DAY_OF_MONTH))};
        final WheelColumns columns = new WheelColumns(inflater.getContext(), RANGES, values);
        columns.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        columns.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = columns.value(0, RANGES);
                int month = columns.value(1, RANGES);
                Calendar cal = Calendar.getInstance();
                // clear() wipes the current time fields so that only the year, month and day set
                // next decide the month length.
                cal.clear();
                // Calendar months count from 0, so month 2 of the column becomes 1 here, and the
                // day is fixed at 1 so it cannot roll into the next month.
                cal.set(year, month - 1, 1);
                // A day past the month's end is cut back, e.g. day 31 with month 4 gives min(31,
                // 30) = 30, and with month 2 of a leap year it gives 29.
                int day = Math.min(columns.value(2, RANGES), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                // The dialog is dismissed before the listener runs, so the listener receives an
                // already closed dialog.
                dismiss();
                if (mListener != null) {
                    mListener.onPeriodConfirm(year, month, day, YearMonthDaySelectDialog.this);
                }
            }
        });
        return columns.root;
    }
}
