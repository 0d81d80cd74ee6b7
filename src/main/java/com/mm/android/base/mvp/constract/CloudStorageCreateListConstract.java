/*
 * MVP contract whose view adds nothing to IBaseView and whose presenter only supplies a device
 * list.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface CloudStorageCreateListConstract {

    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {

        /**
         * Returns the presenter's list of DeviceListBean entries.
         */
        List<DeviceListBean> getDeviceList();
    }
}
