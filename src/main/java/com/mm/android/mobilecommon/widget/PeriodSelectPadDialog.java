/*
 * Shows the same four-wheel period picker as a plain Dialog for tablets. The begin and end values
 * are held in mValues, and the setters write into it. onCreate builds the WheelColumns content
 * once from those values. Confirm passes the wheel values and this dialog to the listener, which
 * then closes it. Cancel, or confirm with no listener, dismisses the dialog directly.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Tablet form of the period picker as a plain dialog; the begin and end times are set before show(), and
 * confirm hands them to the listener, which closes the dialog.
 */
public class PeriodSelectPadDialog extends Dialog {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, Dialog dialog);
    }

    private static final int[][] RANGES = {{0, 23}, {0, 59}, {0, 23}, {0, 59}};
    /**
     * Holds begin hour, begin minute, end hour and end minute, and defaults to 00:00 to 23:59. It
     * is read only in onCreate, so setter calls made after the dialog is first created do not move
     * the wheels.
     */
    private final int[] mValues = {0, 0, 23, 59};
    private PeriodSelectListener mListener;

    public PeriodSelectPadDialog(Context context) {
        super(context);
    }

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        mListener = listener;
    }

    public void setBeginHour(int hour) {
        mValues[0] = hour;
    }

    public void setBeginMinute(int minute) {
        mValues[1] = minute;
    }

    public void setEndHour(int hour) {
        mValues[2] = hour;
    }

    public void setEndMinute(int minute) {
        mValues[3] = minute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WheelColumns columns = new WheelColumns(getContext(), RANGES, mValues);
        columns.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        columns.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, dismissing is left to the listener.
                if (mListener != null) {
                    mListener.onPeriodConfirm(columns.value(0, RANGES), columns.value(1, RANGES),
                            columns.value(2, RANGES), columns.value(3, RANGES), PeriodSelectPadDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        setContentView(columns.root);
    }
}
