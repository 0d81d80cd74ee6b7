/*
 * MVP contract: the presenter loads services, and the view either lists MaintainServiceInfo
 * entries or shows an empty state.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface  MaintainServiceConstract {

    interface View extends IBaseView {
        void showServiceList(List<MaintainServiceInfo> maintainBeans);
        void showEmpty();
    }

    interface Presenter extends IBasePresenter{
        void loadServices();
    }
}
