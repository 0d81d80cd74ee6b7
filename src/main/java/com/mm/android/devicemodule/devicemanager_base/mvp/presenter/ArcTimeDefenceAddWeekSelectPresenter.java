/*
 * Presenter for the week-day picker used by the timed arming screen. dispatchIntentData reads the
 * chosen day indexes from the "usefulDays" extra and builds one row per localized day name,
 * marking the chosen ones. saveWeekSelection collects the enabled rows back into that list and
 * returns it under the same key.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceAddWeekSelectConstract;
import com.mm.android.devicemodule.devicemanager_phone.bean.ArcTimeDefenceWeekBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ArcTimeDefenceAddWeekSelectPresenter<T extends ArcTimeDefenceAddWeekSelectConstract.View> extends BasePresenter<T> implements ArcTimeDefenceAddWeekSelectConstract.Presenter{
    private Context context;
    private ArrayList<Integer> selectedDays;

    public ArcTimeDefenceAddWeekSelectPresenter(T view, Context context) {
        super(view);
        this.selectedDays = new ArrayList<Integer>();
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent == null){
            return;
        }
        selectedDays = (ArrayList<Integer>)intent.getSerializableExtra("usefulDays");
        List<ArcTimeDefenceWeekBean> weeks = new ArrayList<ArcTimeDefenceWeekBean>();
        // The position in the R.array.week string array is used as the day number, matching the 0
        // to 6 indexes used for the repeat mask.
        String[] dayTexts = context.getResources().getStringArray(R.array.week);
        for (int i = 0; i < dayTexts.length; i++){
            ArcTimeDefenceWeekBean week = new ArcTimeDefenceWeekBean();
            week.setTime(dayTexts[i]);
            week.setWeek(i);
            if (selectedDays.contains(Integer.valueOf(i))){
                week.setEnabled(true);
            }else {
                week.setEnabled(false);
            }
            weeks.add(week);
        }
        mView.get().showWeekList(weeks);
        mView.get().showWeekEmpty();
    }

    public void refreshView() {
        mView.get().showWeekEmpty();
    }

    @Override
    public void saveWeekSelection(List<ArcTimeDefenceWeekBean> data) {
        // The list from the intent is cleared and refilled, so the result holds exactly the rows
        // enabled at save time, in row order.
        selectedDays.clear();
        for (ArcTimeDefenceWeekBean week : data){
            if (week.isEnabled()){
                selectedDays.add(week.getWeek());
            }
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("usefulDays",selectedDays);
        mView.get().handleWeekResult(intent);
    }
}
