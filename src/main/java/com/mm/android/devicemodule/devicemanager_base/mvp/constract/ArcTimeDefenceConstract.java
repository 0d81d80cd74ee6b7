/*
 * Declares the timed defence list. The presenter loads the list, deletes an entry, and exposes a
 * name and the list as an ArrayList. The view shows that list and toggles the feature.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface ArcTimeDefenceConstract {
    interface View extends IBaseView{
        void showTimeDefenceList (ArrayList<ArcTimeDefenceBean> arcTimeDefenceBeans);
        void setTimeDefenceEnabled(boolean isEnabled);
    }
    interface Presenter extends IBasePresenter{
        void loadTimeDefence ();
        void deleteTimeDefence (ArcTimeDefenceBean arcTimeDefenceBean);
        String getDefenceName ();
        ArrayList<ArcTimeDefenceBean> getTimeDefenceList();
    }
}
