/*
 * Builds its rows in code and keeps the chosen chime index as the one state that the rows both
 * show and change; the index reaches the listener only on save. The constructor appends the
 * mechanical, electronic and save rows. setActivity dims the window behind, setCount seeds the
 * index, onClick toggles it or saves, and dismiss lifts the dimming again.
 */
package com.mm.android.devicemodule.devicemanager_phone.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

/**
 * Bottom pop window that picks the third-party chime wired to a doorbell: 0 none, 1 mechanical,
 * 2 electronic (tapping the chosen one again clears it). Save hands the index to the listener.
 * The rows are added into the given content view; the activity behind is dimmed while it shows.
 */
public class ThirdPartyChimePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Receives 0, 1 or 2, once per save.
     */
    public interface OnSaveListener {
        void onSave(int index);
    }

    private Activity activity;
    private OnSaveListener onSaveListener;
    /**
     * Stays 0 (no chime shown as chosen) until setCount is called.
     */
    private int index;
    private TextView mechanicalView;
    private TextView electronicView;

    public ThirdPartyChimePopWindow(View contentView, int width, int height) {
        // Focusable, and together with the background drawable and outside touches this lets a tap
        // outside close the window through dismiss.
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        LinearLayout rows = new LinearLayout(contentView.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        mechanicalView = addRow(rows, R.string.device_manager_mechanical_chime);
        electronicView = addRow(rows, R.string.device_manager_electronic_chime);
        // The save row is not kept in a field; onClick treats any click that is not on one of the
        // two chime rows as save.
        addRow(rows, R.string.common_save);
        // A ViewGroup content view keeps its own children, and the rows are appended after them;
        // any other view is replaced by the rows.
        if (contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).addView(rows);
        } else {
            setContentView(rows);
        }
    }

    private TextView addRow(LinearLayout parent, int textId) {
        TextView row = new TextView(parent.getContext());
        row.setText(textId);
        row.setGravity(Gravity.CENTER);
        // 14 dp in pixels, e.g. 42 px at density 3.
        int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(this);
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Dims as soon as the activity is given, whether or not the window is showing yet.
        setBackgroundAlpha(0.5f);
    }

    /** The chime chosen now. */
    public void setCount(int index) {
        this.index = index;
        showSelected();
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.onSaveListener = listener;
    }

    private void showSelected() {
        // The selected state drives each row's look; index 0 leaves both rows unselected.
        mechanicalView.setSelected(index == 1);
        electronicView.setSelected(index == 2);
    }

    private void setBackgroundAlpha(float alpha) {
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        // Every way of closing passes through here, so the activity's full opacity comes back;
        // without an activity nothing changes.
        setBackgroundAlpha(1f);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mechanicalView) {
            // Tapping mechanical while it is chosen clears it to 0, otherwise it becomes 1, e.g. 2
            // turns into 1.
            index = index == 1 ? 0 : 1;
            showSelected();
        } else if (v == electronicView) {
            index = index == 2 ? 0 : 2;
            showSelected();
        } else {
            // The window closes before the listener runs, and the index is handed on even if it
            // was never changed.
            dismiss();
            if (onSaveListener != null) {
                onSaveListener.onSave(index);
            }
        }
    }
}
