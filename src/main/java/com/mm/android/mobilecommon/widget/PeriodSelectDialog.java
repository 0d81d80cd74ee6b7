/*
 * Shows a four-wheel picker for a time period inside a dialog fragment, built from WheelColumns
 * and configured by the fragment's argument Bundle. The wheels show begin hour, begin minute, end
 * hour and end minute. The dialog reads the chosen values back through WheelColumns.value. Confirm
 * hands the four numbers to the listener, which then owns dismissing the dialog. Cancel, or
 * confirm with no listener set, closes the dialog directly.
 */
package com.mm.android.mobilecommon.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Picks a time period (begin hour:minute to end hour:minute). Arguments: BEGIN_HOUR, BEGIN_MINUTE, END_HOUR,
 * END_MINUTE, the title commonSelectDialogTitle and onlyBeginTime (only the begin time's wheels are shown);
 * confirm hands the four values to the listener, which closes the dialog.
 */
public class PeriodSelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog);
    }

    /**
     * Each row is {min, max} for one wheel, in order begin hour, begin minute, end hour, end
     * minute. The same array builds the wheels and converts their positions back to values, so
     * both must stay in step.
     */
    private static final int[][] RANGES = {{0, 23}, {0, 59}, {0, 23}, {0, 59}};
    private PeriodSelectListener mListener;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog can be null when the fragment is embedded instead of shown as a dialog. The
        // title bar is only removed when a dialog exists.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // With no arguments the defaults apply and give the whole day, 00:00 to 23:59. END_HOUR 23
        // becomes wheel index 23 because the minimum is 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int[] values = {args.getInt("BEGIN_HOUR", 0), args.getInt("BEGIN_MINUTE", 0),
                args.getInt("END_HOUR", 23), args.getInt("END_MINUTE", 59)};
        final WheelColumns columns = new WheelColumns(inflater.getContext(), RANGES, values);
        columns.setTitle(args.getString("commonSelectDialogTitle", ""));
        // Only the end wheels are hidden. Confirm still reports all four values, and the end
        // values are whatever the hidden wheels were started at.
        if (args.getBoolean("onlyBeginTime", false)) {
            columns.wheels[2].setVisibility(View.GONE);
            columns.wheels[3].setVisibility(View.GONE);
        }
        columns.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        columns.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener receives this dialog instance so that it can dismiss it after
                    // handling the values. This branch does not dismiss it.
                    mListener.onPeriodConfirm(columns.value(0, RANGES), columns.value(1, RANGES),
                            columns.value(2, RANGES), columns.value(3, RANGES), PeriodSelectDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        return columns.root;
    }
}
