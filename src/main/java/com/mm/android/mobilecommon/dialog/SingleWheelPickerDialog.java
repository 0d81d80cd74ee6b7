/*
 * Bottom picker fragment for one list of strings. newInstance stores the title, unit, values and
 * starting index in the arguments. onCreateView builds a bar of cancel, title and confirm above
 * the wheel, and onStart stretches the window across the bottom of the screen. mSelected follows
 * the wheel through its change listener, and getCurrentSelectedIndex returns it, falling back to
 * the starting index. The confirm button runs only the listener set through
 * setConfirmButtonClickListener, so that listener must close the sheet itself.
 */
package com.mm.android.mobilecommon.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.WheelPicker;

import java.util.ArrayList;

/**
 * Bottom sheet with a title, one wheel of values and cancel / confirm; the confirm listener reads
 * getCurrentSelectedIndex and closes the sheet itself.
 */
public class SingleWheelPickerDialog extends BaseDialogFragment {

    /**
     * Argument keys, kept in the Bundle so a recreated fragment can rebuild its view from them.
     */
    private static final String KEY_TITLE = "single_wheel_title";
    private static final String KEY_UNIT = "single_wheel_unit";
    private static final String KEY_DATA = "single_wheel_data";
    private static final String KEY_INDEX = "single_wheel_index";

    private WheelPicker<String> mWheel;
    private View.OnClickListener mConfirmListener;
    private Button mConfirm;
    /**
     * -1 until a view has read the wheel; after that, the last index the wheel reported, which
     * survives a view rebuild on the same instance.
     */
    private int mSelected = -1;

    public static SingleWheelPickerDialog newInstance(String title, String unit, ArrayList<String> data, int index) {
        SingleWheelPickerDialog dialog = new SingleWheelPickerDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_UNIT, unit);
        args.putStringArrayList(KEY_DATA, data);
        args.putInt(KEY_INDEX, index);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Can be called before or after the view exists: the listener is stored for onCreateView and,
     * if the button is already built, set on it now.
     */
    public void setConfirmButtonClickListener(View.OnClickListener listener) {
        mConfirmListener = listener;
        if (mConfirm != null) {
            mConfirm.setOnClickListener(listener);
        }
    }

    /** The selected value's index (the one passed in until the wheel has been shown). */
    public int getCurrentSelectedIndex() {
        if (mSelected >= 0) {
            return mSelected;
        }
        // With no arguments, the index is 0.
        return getArguments() != null ? getArguments().getInt(KEY_INDEX, 0) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Must happen before the dialog's content is set, which DialogFragment does after this
            // method returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // An empty Bundle stands in for missing arguments, so the getters below fall back to their
        // defaults.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(inflater.getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without calling any listener and leaves mSelected as it
                // is.
                dismiss();
            }
        });
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(args.getString(KEY_TITLE, ""));
        mConfirm = new Button(inflater.getContext());
        mConfirm.setText(android.R.string.ok);
        // Null if no listener has been set yet; the button then does nothing until one is.
        mConfirm.setOnClickListener(mConfirmListener);
        bar.addView(cancel);
        // Width 0 with weight 1 lets the title fill the space between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mConfirm);
        root.addView(bar);
        mWheel = new WheelPicker<>(inflater.getContext());
        mWheel.setCyclic(false);
        mWheel.setIndicatorText(args.getString(KEY_UNIT, ""));
        ArrayList<String> data = args.getStringArrayList(KEY_DATA);
        mWheel.setDataList(data != null ? data : new ArrayList<String>());
        // A position picked before a view rebuild takes precedence over the starting index.
        mWheel.setCurrentPosition(mSelected >= 0 ? mSelected : args.getInt(KEY_INDEX, 0), false);
        // Read back from the wheel so that mSelected matches what the wheel reports.
        mSelected = mWheel.getCurrentPosition();
        mWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String value, int index) {
                // Keeps the chosen index so it can be read after the view is gone.
                mSelected = index;
            }
        });
        root.addView(mWheel);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // Zero decor padding, a transparent background, full width and bottom gravity make the
            // sheet span the bottom edge of the screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDestroyView() {
        // View references are dropped, so setConfirmButtonClickListener only stores the listener
        // until a new view is built.
        mWheel = null;
        mConfirm = null;
        super.onDestroyView();
    }
}
