/*
 * Declares the week selection step of a timed defence. The presenter saves a list of
 * ArcTimeDefenceWeekBean entries, and the view shows the list or an empty state and handles a
 * result Intent.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_phone.bean.ArcTimeDefenceWeekBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcTimeDefenceAddWeekSelectConstract {
    interface View extends IBaseView{
        void showWeekList (List<ArcTimeDefenceWeekBean> arcTimeDefenceWeekBeans);
        void handleWeekResult (Intent data);
        void showWeekEmpty();
    }
    interface Presenter extends IBasePresenter{
        void saveWeekSelection(List<ArcTimeDefenceWeekBean> resultList);
    }
}
