/*
 * Bottom-anchored dialog for picking a duration as hours, minutes and seconds on three cyclic
 * number wheels. onCreateView inflates the layout, reads the starting values, title and optional
 * tip from the fragment arguments, then builds the wheels so they open at those values. Change
 * listeners on the wheels keep three int fields in step with the selection. The confirm button
 * hands those fields and the dialog itself to the registered PeriodSelectListener, while the
 * cancel button dismisses the dialog. onViewCreated makes the window transparent, full width and
 * anchored to the bottom of the screen.
 */
package com.mm.android.mobilecommon.widget;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class PeriodSelectHHMMSSDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    private TextView mTitle;
    private TextView mDialogTip;
    /**
     * Optional; when null, confirm does nothing and the dialog stays open.
     */
    private PeriodSelectListener mListener;

    private AbstractWheel mHourWheel;
    private AbstractWheel mMinuteWheel;
    private AbstractWheel mSecondWheel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_period_hhmmss_select, container, false);
        // Order matters: initData writes into mTitle and mDialogTip found by initView, and
        // initWheels must come after initData so setCurrentItem uses the argument values rather
        // than 0.
        initView(root);
        initData();
        initWheels();

        return root;
    }

    private void initView(View root) {
        mTitle = root.findViewById(R.id.dialog_title);
        mDialogTip = root.findViewById(R.id.dialog_tip);
        root.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(v);
            }
        });
        root.findViewById(R.id.cancal_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(v);
            }
        });

        mHourWheel = root.findViewById(R.id.hour_wheel);
        mMinuteWheel = root.findViewById(R.id.minute_wheel);
        mSecondWheel = root.findViewById(R.id.second_wheel);

    }

    private void initData() {
        Bundle args = getArguments();
        // Without arguments the wheels start at 00:00:00, and the title and tip keep what the
        // layout gives them.
        if (args != null) {
            // These values become wheel item indices in initWheels, so they are meant to lie in
            // 0–23, 0–59 and 0–59.
            mHour = args.getInt("hour", 0);
            mMinute = args.getInt("minute", 0);
            mSecond = args.getInt("second", 0);
            String dialogTitle = args.getString("dialogTitle", "");
            mTitle.setText(dialogTitle);
            String dialogTip = args.getString("dialogTip", "");
            // The tip view is made visible only for non-empty text; otherwise it keeps the
            // layout's visibility.
            if (!TextUtils.isEmpty(dialogTip)) {
                mDialogTip.setVisibility(View.VISIBLE);
                mDialogTip.setText(dialogTip);
            }
        }
    }

    /**
     * Zero-pads each wheel label to two digits, so 7 shows as "07".
     */
    private final String format = "%02d";

    /**
     * Current selection: seeded from the arguments, updated by the wheel listeners and read on
     * confirm.
     */
    private int mHour = 0;
    private int mMinute = 0;
    private int mSecond = 0;

    private void initWheels() {
        //时
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(getActivity(), 0, 23, format);
        hourAdapter.setTextSize(20);
        hourAdapter.setItemResource(R.layout.item_effective_time_hour_list);
        hourAdapter.setItemTextResource(R.id.text);
        //分
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(getActivity(), 0, 59, format);
        minuteAdapter.setTextSize(20);
        minuteAdapter.setItemResource(R.layout.item_effective_time_minute_list);
        minuteAdapter.setItemTextResource(R.id.text);
        //秒
        NumericWheelAdapter secondAdapter = new NumericWheelAdapter(getActivity(), 0, 59, format);
        secondAdapter.setTextSize(20);
        // The second wheel reuses the minute item layout.
        secondAdapter.setItemResource(R.layout.item_effective_time_minute_list);
        secondAdapter.setItemTextResource(R.id.text);

        // Every adapter starts at 0, so an item index equals the value it shows.
        // setCurrentItem(mHour) therefore selects that hour, and newValue can be stored directly.
        mHourWheel.setViewAdapter(hourAdapter);
        // Cyclic wheels wrap, so scrolling past the last value returns to 00.
        mHourWheel.setCyclic(true);
        mHourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        mHourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                mHour = newValue;
            }
        });
        mHourWheel.setCurrentItem(mHour);


        mMinuteWheel.setViewAdapter(minuteAdapter);
        mMinuteWheel.setCyclic(true);
        mMinuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        mMinuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                mMinute = newValue;
            }
        });
        mMinuteWheel.setCurrentItem(mMinute);

        mSecondWheel.setViewAdapter(secondAdapter);
        mSecondWheel.setCyclic(true);
        mSecondWheel.setInterpolator(new AnticipateOvershootInterpolator());
        mSecondWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                mSecond = newValue;
            }
        });
        mSecondWheel.setCurrentItem(mSecond);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping outside the dialog or cancelling it closes it without calling onConfirm.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);

        Window window = getDialog().getWindow();
        if (window != null) {
            // The fully transparent background lets the layout's own background show, while the
            // window spans the screen width at the bottom.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // Enter and exit animations for the window come from this style.
            params.windowAnimations = R.style.mobile_common_checks_bootom_dialog;

            getDialog().getWindow().setAttributes(params);
        }

    }

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Sends the two button ids to the same handlers that the anonymous listeners in initView
        // use.
        if (v.getId() == R.id.confirm_btn) {
            onConfirm(v);
        }

        if (v.getId() == R.id.cancal_btn) {
            onCancel(v);
        }

    }

    private void onConfirm(View v) {
        if (mListener != null) {
            // Passes the dialog itself; this method does not close it, so it stays open unless the
            // listener dismisses it.
            mListener.onPeriodConfirm(mHour, mMinute, mSecond, PeriodSelectHHMMSSDialog.this);
        }
    }

    private void onCancel(View v) {
        dismiss();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first event of a back press acts, so a held key does not dismiss twice.
        // dismissAllowingStateLoss does not throw if state was already saved, and returning false
        // leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
            return false;
        }

        return false;
    }


    public interface PeriodSelectListener {
        /**
         * Receives the confirmed hour (0–23), minute and second (0–59) together with the dialog
         * instance.
         */
        public void onPeriodConfirm(int hour, int minute, int second, BaseDialogFragment dialog);
    }

}
