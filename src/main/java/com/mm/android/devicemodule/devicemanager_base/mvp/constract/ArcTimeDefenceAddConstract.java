/*
 * Declares the add page of a timed defence. The presenter holds areas, week days, an enabled flag,
 * time text, and start and end hour and minute. The view shows area names, week days, a time
 * range, single start or end times, or an empty state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface ArcTimeDefenceAddConstract {
    interface View extends IBaseView{
        void showAreaNames(String names);
        void showWeekDays(String weeks);
        void showTimeRange(String startTime, String endTime);
        void showStartTime(String startTime);
        void showEndTime(String endTime);
        void showTimeDefenceEmpty ();
    }
    interface Presenter extends IBasePresenter{
        ArrayList<AreaRoomBean> getAreas ();
        ArrayList<Integer> getWeekDays ();
        void setEnabled (boolean isEnabled);
        void setTimeText (String text);
        void setWeekDays (ArrayList<Integer> weeks);
        void setAreas (ArrayList<AreaRoomBean> areas);
        /**
         * Takes start and end as separate int pairs, while the view receives times as strings
         * through showTimeRange, showStartTime and showEndTime.
         */
        void setTimeRange (int startTimeH, int startTimeS, int endTimeH, int endTimeS);
        String getStartTimeText ();
        int getStartHour ();
        void setStartHour (int hour);
        int getEndHour ();
        int getStartMinute ();
        int getEndMinute ();
    }
}
