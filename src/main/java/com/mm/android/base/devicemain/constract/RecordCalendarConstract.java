/*
 * MVP contract for a record calendar: the View marks days from a string-keyed map of Calendar
 * entries, and the Presenter adds no methods.
 */
package com.mm.android.base.devicemain.constract;

import com.haibin.calendarview.Calendar;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.Map;

public interface RecordCalendarConstract {

    interface View extends IBaseView {

        void showRecordDays(Map<String, Calendar> days);
    }

    interface Presenter extends IBasePresenter {

    }
}
