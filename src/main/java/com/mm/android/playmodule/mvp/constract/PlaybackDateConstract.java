/*
 * Contracts for choosing a playback date: the presenter builds a result Intent, lists record types
 * with or without cloud backup, loads a year and month, and stores and confirms a chosen Date,
 * while the view shows a calendar from a boolean array, a title, the selection and loading and
 * enable states.
 */
package com.mm.android.playmodule.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

public class PlaybackDateConstract {

    public interface Presenter extends IBasePresenter {
        Intent createDateIntent();

        List<PBRecordType> getRecordTypes(boolean showCloudBackup);

        void selectDate(int year, int month);

        void setSelectedDate(Date date);

        void confirmDate();
    }

    public interface View extends IBaseView {
        void showDateCount(int daysInMonth);

        void showDateCalendar(int year, int month, boolean[] dateInfos);

        void showDateTitle(String title);

        void showSelectedDate(Date selectedDate);

        void setDateLoading(boolean loading);

        void setDateConfirmEnabled(boolean enabled);

        void setDateRangeEnabled(boolean enabled);
    }
}
