/*
 * Declares the two sides of a page that lists AboutDSInfo entries. The view shows the list, a
 * selected index, an empty state or progress, and the presenter loads entries, sets and reads an
 * index, and saves a list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AboutDBConfig1x7Constract {

    interface View extends IBaseView{
        void showDsInfoList(List<AboutDSInfo> dsInfoList);

        void showSelectedIndex(int index);

        void showEmptyState();

        void showProgress ();
    }

    interface Presenter extends IBasePresenter{

        void loadDsInfo ();

        void setDsIndex(int index);

        int getDsIndex();

        void saveDsInfo (List<AboutDSInfo> arr);
    }
}
