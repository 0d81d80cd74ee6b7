/*
 * Builds the view tree shared by the period picker dialogs: a vertical layout holding a hidden
 * title, one numeric wheel per {min, max} range, and cancel and confirm buttons. Callers wire the
 * exposed buttons and read values back through value(). The ranges used there must be the same
 * ones given to the constructor.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

/**
 * Content of the number picker dialogs: a title, a row of number wheels and cancel / confirm buttons.
 */
final class WheelColumns {

    final LinearLayout root;
    final TextView title;
    /**
     * Each wheel matches the range row at the same index.
     */
    final AbstractWheel[] wheels;
    final Button cancel;
    final Button confirm;

    /** ranges: {min, max} per wheel; values: the first value of each wheel. */
    WheelColumns(Context context, int[][] ranges, int[] values) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        LinearLayout row = new LinearLayout(context);
        root.addView(row);
        wheels = new AbstractWheel[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            wheels[i] = new AbstractWheel(context);
            // Values are shown zero-padded to two digits, so 5 appears as "05".
            wheels[i].setViewAdapter(new NumericWheelAdapter(context, ranges[i][0], ranges[i][1], "%02d"));
            // A wheel's item index is the value minus the range minimum. values must have at least
            // as many entries as ranges.
            wheels[i].setCurrentItem(values[i] - ranges[i][0]);
            // Width 0 with weight 1 shares the row equally among the wheels.
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        // The title stays hidden until setTitle receives non-empty text.
        title.setVisibility(View.GONE);
    }

    void setTitle(String text) {
        title.setText(text);
        // Null or empty text hides the title so it takes no space.
        title.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** The value shown by wheel i. */
    int value(int i, int[][] ranges) {
        // This reverses the offset applied in the constructor. For range {0, 59} and item 30 the
        // value is 30, and for a range starting at 1, item 0 gives 1.
        return ranges[i][0] + wheels[i].getCurrentItem();
    }
}
