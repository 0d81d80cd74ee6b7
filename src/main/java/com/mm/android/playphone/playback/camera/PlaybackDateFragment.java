/*
 * Date and record-type picker that fills the date filter screen. It shows a month calendar that
 * marks the days the presenter flags, a header that steps between months or opens a year-month-day
 * dialog, and a grid for choosing a record type. Arguments given to newInstance reach the
 * presenter in initData, and the presenter then drives the view through showSelectedDate,
 * showDateCalendar, showDateTitle and the enable callbacks. Calendar selection, month changes and
 * dialog confirmation all write the same selected year, month and day fields, which also set the
 * dialog's starting date. Pressing OK confirms on the presenter, sets the host activity's result
 * to the presenter's intent, and finishes the host.
 */
package com.mm.android.playphone.playback.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.YearMonthDaySelectDialog;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.constract.PlaybackDateConstract;
import com.mm.android.playmodule.mvp.presenter.PlaybackDatePresenter;
import com.mm.android.playphone.adapter.PBRecordTypeAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Date;
import java.util.HashMap;

/**
 * @function 时间选择界面
 */
public class PlaybackDateFragment<T extends PlaybackDateConstract.Presenter> extends
        BaseMvpFragment<T> implements View.OnClickListener, CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener, CommonTitle.OnTitleClickListener,
        YearMonthDaySelectDialog.PeriodSelectListener, PlaybackDateConstract.View,
        PBDateControlView.OnDateControlListener {

    CommonTitle titleBar;
    PBDateControlView dateControlView;
    CalendarView calendarView;
    TextView okButton;
    RecyclerView recordTypeList;
    PBRecordTypeAdapter recordTypeAdapter;
    View recordTypeView;

    YearMonthDaySelectDialog dateSelectDialog;

    /**
     * Months here are 1-based, which is why onMonthChange subtracts 1 before using
     * java.util.Calendar. All three fields stay 0 until a selection, month change or dialog
     * confirm sets them.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;

    /**
     * With null arguments nothing is set, so initData later passes null from getArguments to
     * dispatchBundleData.
     */
    public static PlaybackDateFragment newInstance(Bundle arguments) {
        PlaybackDateFragment fragment = new PlaybackDateFragment<>();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The host window's background changes each time the view is created: a rounded white
        // shape on the pad edition, the common page color on phones.
        if(ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
            getActivity().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_white_15dp));
        } else {
            getActivity().getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.color_common_all_page_bg));
        }
        return inflater.inflate(R.layout.play_playback_date_picker_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        initTitle(view);
        initDateControl(view);
        initRecordTypes(view);
        initOkButton(view);
    }

    private void initTitle(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.setTitleCenter(R.string.play_module_pb_selcted_filer);
        titleBar.setTitleRight(R.string.common_cancel);
        titleBar.setTextColorRight(R.color.color_common_default_main_bg);
        titleBar.setOnTitleClickListener(this);
        // On the pad edition the title bar and its divider are hidden.
        if(ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
            titleBar.setVisibility(View.GONE);
            rootView.findViewById(R.id.title_divder).setVisibility(View.GONE);
        }
    }

    private void initDateControl(View rootView) {
        dateControlView = (PBDateControlView) rootView.findViewById(R.id.date_view);
        dateControlView.hideRecordType();
        dateControlView.setSmallDateStyle();
        dateControlView.setListener(this);

        calendarView = (CalendarView) rootView.findViewById(R.id.calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
    }

    private void initRecordTypes(View rootView) {
        recordTypeList = (RecyclerView) rootView.findViewById(R.id.record_type_list);
        // The adapter starts with the list from getRecordTypes(true); setDateRangeEnabled later
        // replaces it with getRecordTypes(enabled).
        recordTypeAdapter = new PBRecordTypeAdapter(getActivity(),
                mPresenter.getRecordTypes(true));
        // This cast holds because initPresenter always creates a PlaybackDatePresenter.
        recordTypeAdapter.setPresenter((PlaybackDatePresenter) mPresenter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recordTypeList.setLayoutManager(layoutManager);
        recordTypeList.setAdapter(recordTypeAdapter);
        recordTypeView = rootView.findViewById(R.id.record_type_view);
    }

    private void initOkButton(View rootView) {
        okButton = (TextView) rootView.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PlaybackDatePresenter(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        mPresenter.dispatchBundleData(bundle);
    }

    @Override
    public void selectPreviousDate() {
        // The header's previous and next actions move the calendar by one page instead of asking
        // the presenter.
        calendarView.scrollToPre();
    }

    @Override
    public void selectNextDate() {
        calendarView.scrollToNext();
    }

    @Override
    public void openDateFilter() {
        showDateSelectDialog(selectedYear, selectedMonth, selectedDay, this);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        LogHelper.d("waylen", "onCalendarOutOfRange year:", null);
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Stores the tapped day so the dialog opens on it, then gives the presenter the day as a
        // Date built from the calendar's timestamp.
        selectedMonth = calendar.getMonth();
        selectedDay = calendar.getDay();
        selectedYear = calendar.getYear();
        LogHelper.d("waylen",
                "onCalendarSelect year:" + selectedMonth + "--month:" + selectedDay + "--day:"
                        + selectedYear, null);
        Date date = new Date(calendar.getTimeInMillis());
        mPresenter.setSelectedDate(date);
    }

    @Override
    public void onMonthChange(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
        // The title is "year/month" with no zero padding, so month 7 shows as 7.
        showDateTitle(year + "/" + month);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.YEAR, year);
        // java.util.Calendar months are 0-based, so month 7 is set as 6; the day and time fields
        // keep their current values.
        calendar.set(java.util.Calendar.MONTH, month - 1);
        setDateLoading(TimeUtils.isCurrentMonthOrLater(calendar));
        mPresenter.selectDate(year, month);
    }

    @Override
    public void showDateTitle(String title) {
        dateControlView.setDateInfo(title, null, -1);
    }

    @Override
    public void showSelectedDate(Date mSelectDate) {
        java.util.Calendar calendar = TimeUtils.date2Calendar(mSelectDate);
        // Adds 1 to turn java.util.Calendar's 0-based month back into the 1-based month the
        // calendar view takes.
        calendarView.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Override
    public void showDateCount(int count) {
        recordTypeAdapter.setSelectedType(count);
    }

    @Override
    public void setDateConfirmEnabled(boolean enabled) {
        recordTypeList.setEnabled(enabled);
        // A disabled list is drawn at half opacity.
        recordTypeList.setAlpha(enabled ? 1 : 0.5f);
    }

    @Override
    public void setDateRangeEnabled(boolean enabled) {
        recordTypeAdapter.setRecordTypes(mPresenter.getRecordTypes(enabled));
    }

    @Override
    public void setDateLoading(boolean loading) {
    }

    @Override
    public void showDateCalendar(int year, int month, boolean[] exists) {
        HashMap<String, Calendar> map = new HashMap<>();
        int index = 0;
        // Each array slot stands for the day of the month one higher than its index. For example,
        // {false, true, true} marks days 2 and 3, and days marked false get no entry in the map.
        for (boolean isExist : exists) {
            if (isExist) {
                Calendar calendar = new Calendar();
                calendar.setYear(year);
                calendar.setMonth(month);
                calendar.setDay(index + 1);
                calendar.setSchemeColor(getActivity().getResources().getColor(R.color.color_common_btn_delete_bg_h));
                calendar.addScheme(new Calendar.Scheme());
                calendar.addScheme(getActivity().getResources().getColor(R.color.color_common_btn_delete_bg_h), "");
                // Entries are keyed by the calendar's string form. setSchemeDate then replaces the
                // marks for the shown days with this map.
                map.put(calendar.toString(), calendar);
            }
            index++;
        }
        calendarView.setSchemeDate(map);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ok_btn) {
            submitResult();
        }
    }

    private void submitResult() {
        // confirmDate runs before createDateIntent is read, and the result is set before finish so
        // the caller receives it.
        mPresenter.confirmDate();
        getActivity().setResult(Activity.RESULT_OK, mPresenter.createDateIntent());
        getActivity().finish();
    }

    private void showDateSelectDialog(int year, int month, int day,
            YearMonthDaySelectDialog.PeriodSelectListener periodSelectListener) {
        dateSelectDialog = new YearMonthDaySelectDialog();
        dateSelectDialog.setPeriodSelectListener(periodSelectListener);
        Bundle bundle = new Bundle();
        // The dialog opens on the current selected fields, which are all 0 if nothing has set them
        // yet.
        bundle.putInt("begin_year", year);
        bundle.putInt("begin_month", month);
        bundle.putInt("begin_day", day);
        dateSelectDialog.setArguments(bundle);
        dateSelectDialog.show(getActivity().getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    @Override
    public void onCommonTitleClick(int i) {
        // 2: cancel button on the right
        if (i == 2) {
            getActivity().finish();
        }
    }

    @Override
    public void onPeriodConfirm(int year, int month, int day, BaseDialogFragment baseDialogFragment) {
        LogUtil.d("yizhou", "onPeriodConfirm year:" + year + "--month:" + month + "--day:" + day);
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;

        // A library Calendar is built from only the confirmed year, month and day, and its
        // timestamp becomes the Date given to the presenter.
        Calendar calendar = new Calendar();
        calendar.setYear(selectedYear);
        calendar.setMonth(selectedMonth);
        calendar.setDay(selectedDay);
        // The calendar view is moved first, then the presenter and the title are updated, and the
        // dialog is dismissed last.
        calendarView.scrollToCalendar(selectedYear, selectedMonth, selectedDay);
        Date date = new Date(calendar.getTimeInMillis());
        mPresenter.setSelectedDate(date);
        showDateTitle(year + "/" + month);
        baseDialogFragment.dismiss();
    }
}
