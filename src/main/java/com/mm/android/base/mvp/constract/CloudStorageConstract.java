/*
 * MVP contract whose view adds nothing to IBaseView and whose presenter has a single load method.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface CloudStorageConstract {

    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {

        /**
         * Builds an ArrayList of DeviceListBean from the given token string.
         */
        public ArrayList<DeviceListBean> loadDeviceList(String token);

    }
}
