/*
 * Shows a bottom-anchored dialog fragment with two vertical wheels of strings for picking a pair
 * of values. getInstance packs the title, unit label, both lists and the start indexes into the
 * fragment arguments. initView reads them back while the view is created, and onViewCreated
 * stretches the window to full width at the bottom of the screen. The confirm listener must be set
 * before the view exists, and the value getters are meant for after it exists. Only changes on the
 * first wheel are forwarded to a caller's listener.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class DoubleWheelPickerDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    private static final String DOUBLE_WHEEL_PICKER_DIALOG_TITLE              = "DOUBLE_WHEEL_PICKER_DIALOG_TITLE";
    private static final String DOUBLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE      = "DOUBLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE";
    private static final String DOUBLE_WHEEL1_PICKER_DIALOG_SELECTED_INDEX    = "DOUBLE_WHEEL1_PICKER_DIALOG_SELECTED_INDEX";
    private static final String DOUBLE_WHEEL1_PICKER_DIALOG_SELECT_DATA       = "DOUBLE_WHEEL1_PICKER_DIALOG_SELECT_DATA";
    private static final String DOUBLE_WHEEL2_PICKER_DIALOG_SELECTED_INDEX    = "DOUBLE_WHEEL2_PICKER_DIALOG_SELECTED_INDEX";
    private static final String DOUBLE_WHEEL2_PICKER_DIALOG_SELECT_DATA       = "DOUBLE_WHEEL2_PICKER_DIALOG_SELECT_DATA";
    /**
     * Null until initView runs, and every getter dereferences them, so the getters need a created
     * view.
     */
    private WheelPicker<String> mVerticalWheel1;
    private WheelPicker<String> mVerticalWheel2;

    /**
     * Read only once, in initView; setting it after the view is created has no effect. The
     * fragment does not dismiss itself on confirm, so this listener must do that if needed.
     */
    private View.OnClickListener mConfirmListener;

    private OnWheel1PickerChangeListener      mOnWheel1PickerChangeListener;

    /**
     * Passing the data through arguments keeps it in the fragment's Bundle, which initView reads
     * back.
     */
    public static DoubleWheelPickerDialog getInstance(String titleDesc,
                                                      String unitOfValueDesc,
                                                      ArrayList<String> selectData1,
                                                      ArrayList<String> selectData2,
                                                      int currentSelectIndex1,
                                                      int currentSelectIndex2) {
        DoubleWheelPickerDialog doubleWheelPickerDialog = new DoubleWheelPickerDialog();
        Bundle args = new Bundle();
        args.putString(DOUBLE_WHEEL_PICKER_DIALOG_TITLE, titleDesc);
        args.putString(DOUBLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE, unitOfValueDesc);
        args.putStringArrayList(DOUBLE_WHEEL1_PICKER_DIALOG_SELECT_DATA, selectData1);
        args.putStringArrayList(DOUBLE_WHEEL2_PICKER_DIALOG_SELECT_DATA, selectData2);
        args.putInt(DOUBLE_WHEEL1_PICKER_DIALOG_SELECTED_INDEX, currentSelectIndex1);
        args.putInt(DOUBLE_WHEEL2_PICKER_DIALOG_SELECTED_INDEX, currentSelectIndex2);
        doubleWheelPickerDialog.setArguments(args);
        return doubleWheelPickerDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from the dialog window set
        // up in onViewCreated.
        View        view = inflater.inflate(R.layout.mobile_common_double_wheel_picker_dialog, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getDialog().setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getDialog().getWindow();
        if (dialogWindow != null) {
            // Removing the decor view padding lets MATCH_PARENT width reach the screen edges;
            // bottom gravity anchors the panel to the bottom.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            this.getDialog().getWindow().setAttributes(lp);
        }
    }

    /**
     * 初始化控件属性
     */
    private void initView(View v) {
        TextView         center_title     = (TextView) v.findViewById(R.id.center_title);
        mVerticalWheel1 = v.findViewById(R.id.wheel1_vertical_view);
        mVerticalWheel2 = v.findViewById(R.id.wheel2_vertical_view);

        v.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if (mConfirmListener != null) {
            v.findViewById(R.id.confirm_btn).setOnClickListener(mConfirmListener);
        }

        Bundle dataParams = this.getArguments();
        // Without arguments the wheels stay empty and the title unset, but cancel and confirm
        // still work.
        if (dataParams == null) {
            return;
        }

        ArrayList<String> selectDatas1 = dataParams.getStringArrayList(DOUBLE_WHEEL1_PICKER_DIALOG_SELECT_DATA);
        ArrayList<String> selectDatas2 = dataParams.getStringArrayList(DOUBLE_WHEEL2_PICKER_DIALOG_SELECT_DATA);
        // Missing indexes default to 0, the first entry of each list.
        int               currentSelectIndex1   = dataParams.getInt(DOUBLE_WHEEL1_PICKER_DIALOG_SELECTED_INDEX, 0);
        int               currentSelectIndex2   = dataParams.getInt(DOUBLE_WHEEL2_PICKER_DIALOG_SELECTED_INDEX, 0);
        String            unitOfValueDesc = dataParams.getString(DOUBLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE, "");

        // If either list is null or empty, neither wheel is filled and the title is not set.
        if (selectDatas1 == null || selectDatas1.size() <= 0 || selectDatas2 == null || selectDatas2.size() <= 0) {
            return;
        }

        center_title.setText(dataParams.getString(DOUBLE_WHEEL_PICKER_DIALOG_TITLE));
        mVerticalWheel1.setIndicatorText(unitOfValueDesc);
        mVerticalWheel2.setIndicatorText(unitOfValueDesc);
        // Non-cyclic, so each wheel stops at its first and last entries instead of wrapping
        // around.
        mVerticalWheel1.setCyclic(false);
        mVerticalWheel2.setCyclic(false);
        mVerticalWheel1.setDataList(selectDatas1);
        mVerticalWheel2.setDataList(selectDatas2);
        mVerticalWheel1.setCurrentPosition(currentSelectIndex1, false);
        mVerticalWheel2.setCurrentPosition(currentSelectIndex2, false);

        // Only wheel 1 gets a change hook; wheel 2 is read through the getters or reached through
        // getVerticalWheel2.
        mVerticalWheel1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String data, int index) {
                if (mOnWheel1PickerChangeListener != null) {
                    mOnWheel1PickerChangeListener.onWheel1PickerChange(data, index);
                }
            }
        });
    }

    public void setOnWheel1PickerChangeListener(OnWheel1PickerChangeListener onWheel1PickerChangeListener) {
        mOnWheel1PickerChangeListener = onWheel1PickerChangeListener;
    }

    public int getCurrentSelectedIndex1() {
        return mVerticalWheel1.getCurrentPosition();
    }

    public String getCurrentSelectedValue1() {
        // Looks up the entry at the wheel's position; for a list ["1","2","3"] at position 1 it
        // returns "2".
        return mVerticalWheel1.getDataList().get(mVerticalWheel1.getCurrentPosition());
    }

    public List<String> getCurrentWheelPickerData1() {
        return mVerticalWheel1.getDataList();
    }

    public String getCurrentSelectedValue2() {
        return mVerticalWheel2.getDataList().get(mVerticalWheel2.getCurrentPosition());
    }

    public int getCurrentSelectedIndex2() {
        return mVerticalWheel2.getCurrentPosition();
    }

    public List<String> getCurrentWheelPickerData2() {
        return mVerticalWheel2.getDataList();
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    /**
     * Returns the second wheel itself, so callers can act on it directly.
     */
    public WheelPicker<String> getVerticalWheel2() {
        return mVerticalWheel2;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // When this runs as the dialog's key listener, the first back press (repeat count 0)
        // dismisses while allowing state loss. Returning false lets the event continue to other
        // handlers.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
            return false;
        }
        return false;
    }

    public interface OnWheel1PickerChangeListener {
        public void onWheel1PickerChange(String data, int index);
    }
}
