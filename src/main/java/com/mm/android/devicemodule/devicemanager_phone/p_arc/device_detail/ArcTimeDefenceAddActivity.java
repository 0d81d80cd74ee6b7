/*
 * Form for one timed defence entry: a name, one of three modes, areas, a start time, repeat days
 * and a force-arming toggle. Areas come from ArcTimeDefenceAddAreaSelectActivity (request 199),
 * days from ArcTimeDefenceAddWeekSelectActivity (request 99) and the time from a
 * PeriodSelectDialog, and each choice is stored in the presenter. The presenter fills the form
 * from the intent through the show* callbacks. Save validates the form and passes the trimmed name
 * to setTimeText. The screen closes with addTimeDefenceSuccess=true only when showTimeDefenceEmpty
 * is called back.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceAddConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefenceAddPresenter;
import com.mm.android.devicemodule.devicemanager_phone.utils.WeekDetectTimeUtils;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import java.util.ArrayList;
import java.util.Collections;

public class ArcTimeDefenceAddActivity<T extends ArcTimeDefenceAddConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcTimeDefenceAddConstract.View {
    private ClearPasswordEditText nameEdit;
    /**
     * One check icon per mode. Mode clicks and showWeekDays keep exactly one of them visible.
     */
    private ImageView homeCheck, outCheck, noCheck;
    /**
     * The text of timeValue and repeatValue also serves as the "is set" test during save
     * validation.
     */
    private TextView areaValue, timeValue, repeatValue;
    private DHBasicTextView forceArmingArea;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_time_defence_add);
    }

    @Override
    protected void initView() {
        TextView title_title = (TextView) findViewById(R.id.title_center);
        title_title.setText(R.string.time_defence_add);
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(this);
        TextView saveBtn = (TextView) findViewById(R.id.title_right_text);
        saveBtn.setText(R.string.common_save);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this);
        nameEdit = (ClearPasswordEditText) findViewById(R.id.time_defence_edit_name);
        // WordInputFilter gets a regex of Unicode emoji and symbol code-point blocks, and
        // LengthFilter caps the name at 63 characters.
        nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63)});
        findViewById(R.id.home_defence_area).setOnClickListener(this);
        findViewById(R.id.out_defence_area).setOnClickListener(this);
        findViewById(R.id.no_defence_area).setOnClickListener(this);
        homeCheck = (ImageView) findViewById(R.id.home_defence_check);
        outCheck = (ImageView) findViewById(R.id.out_defence_check);
        noCheck = (ImageView) findViewById(R.id.no_defence_check);
        areaValue = (TextView) findViewById(R.id.arc_time_defence_area_setting_value);
        findViewById(R.id.arc_time_defence_area_setting).setOnClickListener(this);
        timeValue = (TextView) findViewById(R.id.arc_time_defence_time_setting_value);
        findViewById(R.id.arc_time_defence_time_setting).setOnClickListener(this);
        repeatValue = (TextView) findViewById(R.id.arc_time_defence_repeat_setting_value);
        findViewById(R.id.arc_time_defence_repeat_setting).setOnClickListener(this);
        forceArmingArea = (DHBasicTextView) findViewById(R.id.force_arming_area);
        forceArmingArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View rightIconView) {
                ((ArcTimeDefenceAddConstract.Presenter)mPresenter).setEnabled(!rightIconView.isSelected());
                rightIconView.setSelected(!rightIconView.isSelected());
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTimeDefenceAddPresenter<ArcTimeDefenceAddConstract.View>(this, this);
    }

    @Override
    protected void initData() {
        ((ArcTimeDefenceAddConstract.Presenter)mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Checks run in order: name, area list, at least one selected area, time, repeat. The
            // first failure shows a toast and stops the save.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                showToastInfo(R.string.device_soft_ap_step8_device_name_null, Toast.LENGTH_SHORT);
                return;
            }
            // A null or empty area list gets the same toast as a list with nothing selected.
            if (((ArcTimeDefenceAddConstract.Presenter)mPresenter).getAreas() == null || ((ArcTimeDefenceAddConstract.Presenter)mPresenter).getAreas().size() <= 0) {
                showToastInfo(R.string.time_defence_no_select_area, Toast.LENGTH_SHORT);
                return;
            }
            boolean noSelectArea = true;
            for (AreaRoomBean bean : ((ArcTimeDefenceAddConstract.Presenter)mPresenter).getAreas()) {
                if (bean.isSelected()) {
                    noSelectArea = false;
                    break;
                }
            }
            if (noSelectArea) {
                showToastInfo(R.string.time_defence_no_select_area, Toast.LENGTH_SHORT);
                return;
            }
            // Time and repeat count as set only through their displayed text, which the dialog,
            // the week screen or showTimeRange fills.
            if (TextUtils.isEmpty(timeValue.getText().toString().trim())) {
                showToastInfo(R.string.time_defence_no_select_time, Toast.LENGTH_SHORT);
                return;
            }

            if (TextUtils.isEmpty(repeatValue.getText().toString().trim())) {
                showToastInfo(R.string.time_defence_no_select_repeat, Toast.LENGTH_SHORT);
                return;
            }
            ((ArcTimeDefenceAddConstract.Presenter)mPresenter).setTimeText(nameEdit.getText().toString().trim());
        } else if (id == R.id.arc_time_defence_area_setting) {
            Intent intent2 = new Intent();
            // The presenter's getStartTimeText value goes under deviceSN and the current area list
            // under selectArea. The result comes back with request code 199.
            intent2.putExtra("deviceSN", ((ArcTimeDefenceAddConstract.Presenter)mPresenter).getStartTimeText());
            intent2.putExtra("selectArea", ((ArcTimeDefenceAddConstract.Presenter) mPresenter).getAreas());
            intent2.setClass(ArcTimeDefenceAddActivity.this, ArcTimeDefenceAddAreaSelectActivity.class);
            goToActivityForResult(intent2, 199);
        } else if (id == R.id.arc_time_defence_time_setting) {

            // The dialog opens prefilled from the presenter's stored hour and minute values.
            showTimePicker(
                    ((ArcTimeDefenceAddConstract.Presenter) mPresenter).getStartHour(),
                    ((ArcTimeDefenceAddConstract.Presenter) mPresenter).getEndHour(),
                    ((ArcTimeDefenceAddConstract.Presenter) mPresenter).getStartMinute(),
                    ((ArcTimeDefenceAddConstract.Presenter) mPresenter).getEndMinute(),
                    new PeriodSelectDialog.PeriodSelectListener() {
                        @Override
                        public void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment period) {
                            StringBuilder builder = new StringBuilder();
                            // Only the begin time is shown, as zero-padded HH:mm: 7 and 5 give
                            // "07:05". The full range still goes to setTimeRange.
                            builder.append(String.format("%02d", beginHour))
                                    .append(":")
                                    .append(String.format("%02d", beginMinute));
                            LogHelper.d("blue", "onPeriodConfirm time；" + builder.toString(), null);
                            ((ArcTimeDefenceAddConstract.Presenter) mPresenter).setTimeRange(beginHour, beginMinute, endHour, endMinute);
                            timeValue.setText(builder.toString());
                            // The listener dismisses the dialog itself after storing the values.
                            period.dismiss();
                        }
                    });
        } else if (id == R.id.arc_time_defence_repeat_setting) {
            Intent intent3 = new Intent();
            intent3.setClass(ArcTimeDefenceAddActivity.this, ArcTimeDefenceAddWeekSelectActivity.class);
            // The current days go under usefulDays, and the result returns with request code 99.
            intent3.putExtra("usefulDays", ((ArcTimeDefenceAddConstract.Presenter)mPresenter).getWeekDays());
            goToActivityForResult(intent3, 99);
        } else if (id == R.id.home_defence_area) {
            ((ArcTimeDefenceAddConstract.Presenter)mPresenter).setStartHour(0);
            // The three mode rows call setStartHour with 0, 1 and 2 and show only their own check
            // icon.
            homeCheck.setVisibility(View.VISIBLE);
            outCheck.setVisibility(View.INVISIBLE);
            noCheck.setVisibility(View.INVISIBLE);
        } else if (id == R.id.out_defence_area) {

            ((ArcTimeDefenceAddConstract.Presenter)mPresenter).setStartHour(1);
            homeCheck.setVisibility(View.INVISIBLE);
            outCheck.setVisibility(View.VISIBLE);
            noCheck.setVisibility(View.INVISIBLE);
        } else if (id == R.id.no_defence_area) {
            ((ArcTimeDefenceAddConstract.Presenter)mPresenter).setStartHour(2);
            homeCheck.setVisibility(View.INVISIBLE);
            outCheck.setVisibility(View.INVISIBLE);
            noCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // The day list is given to the presenter first and then sorted in place for display.
            ArrayList<Integer> weekDays = (ArrayList<Integer>) data.getSerializableExtra("usefulDays");
            ((ArcTimeDefenceAddConstract.Presenter)mPresenter).setWeekDays(weekDays);
            if (weekDays != null) {
                // The days are sorted and each is turned into text by WeekDetectTimeUtils, then
                // joined with single spaces and no trailing space. For example, [3, 1] becomes the
                // texts for 1 and 3. A null list clears the text, so save then fails the repeat
                // check.
                Collections.sort(weekDays);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < weekDays.size(); i++) {
                    String weekDay = WeekDetectTimeUtils.getWeekDayText(ArcTimeDefenceAddActivity.this, weekDays.get(i));
                    if (i == weekDays.size() - 1) builder.append(weekDay);
                    else
                        builder.append(weekDay + " ");
                }
                repeatValue.setText(builder.toString());
            } else {
                repeatValue.setText("");
            }

        } else if (requestCode == 199 && resultCode == RESULT_OK) {
            // The presenter keeps the full returned list, selected or not. Only the names of
            // selected areas are shown, separated by spaces.
            ArrayList<AreaRoomBean> selectedAreas = (ArrayList<AreaRoomBean>) data.getSerializableExtra("selectArea");
            ((ArcTimeDefenceAddConstract.Presenter)mPresenter).setAreas(selectedAreas);
            if (selectedAreas != null) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < selectedAreas.size(); i++) {
                    if (selectedAreas.get(i).isSelected()) {
                        if (i == selectedAreas.size() - 1) {
                            builder.append(selectedAreas.get(i).getName());
                        } else {
                            builder.append(selectedAreas.get(i).getName() + " ");
                        }
                    }
                }
                areaValue.setText(builder.toString());
            } else {
                areaValue.setText("");
            }
        }
        // super is called for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the four values under the BEGIN_/END_ keys and sets onlyBeginTime to true, so the
     * dialog is set up for a begin time only.
     */
    private void showTimePicker(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener listener) {
        PeriodSelectDialog mPeriodDialog = new PeriodSelectDialog();
        mPeriodDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        bundle.putBoolean("onlyBeginTime", true);
        mPeriodDialog.setArguments(bundle);
        mPeriodDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    @Override
    public void showStartTime(String time) {
        // showStartTime fills the name field.
        nameEdit.setText(time);
    }

    @Override
    public void showEndTime(String time) {
        // showEndTime fills the area text.
        areaValue.setText(time);
    }

    @Override
    public void showWeekDays(String type) {
        // "p1", "T" and "D" select the first, second and third mode icon. Any other value leaves
        // the icons unchanged.
        if (type.equals("p1")) {
            homeCheck.setVisibility(View.VISIBLE);
            outCheck.setVisibility(View.INVISIBLE);
            noCheck.setVisibility(View.INVISIBLE);
        } else if (type.equals("T")) {
            homeCheck.setVisibility(View.INVISIBLE);
            outCheck.setVisibility(View.VISIBLE);
            noCheck.setVisibility(View.INVISIBLE);
        } else if (type.equals("D")) {
            homeCheck.setVisibility(View.INVISIBLE);
            outCheck.setVisibility(View.INVISIBLE);
            noCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTimeRange(String beginHourMinute, String weekDays) {
        // Filling both fields here lets save pass the time and repeat checks without the user
        // editing them.
        timeValue.setText(beginHourMinute);
        repeatValue.setText(weekDays);
    }

    @Override
    public void showAreaNames(String isForceArming) {
        // Boolean.parseBoolean is true only for "true" (any case), so null or other text leaves
        // the toggle unselected.
        forceArmingArea.getRightIvView().setSelected(Boolean.parseBoolean(isForceArming));
    }

    @Override
    public void showTimeDefenceEmpty() {
        // Returns the success flag that ArcTimeDefenceActivity checks before reloading its list.
        Intent intent = new Intent();
        intent.putExtra("addTimeDefenceSuccess", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
