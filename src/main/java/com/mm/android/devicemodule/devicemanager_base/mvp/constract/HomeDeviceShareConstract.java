/*
 * Declares the share list contract: the presenter has the single loadShareList action, and the
 * view has two outcomes for it, an empty state or a list of HomeDeviceShareBean.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceShareBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface HomeDeviceShareConstract {

    interface View extends IBaseView {

        void showEmptyShareList();

        void showShareList(List<HomeDeviceShareBean> homeDeviceShareBeans);
    }

    interface Presenter extends IBasePresenter {

        void loadShareList();

    }
}
