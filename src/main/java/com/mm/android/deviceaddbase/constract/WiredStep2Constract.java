/*
 * Contracts for a wired setup step. The presenter loads and saves a device's network info and
 * starts wired configuration. The view shows that DEVICE_NET_INFO_EX record with a loading
 * indicator.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WiredStep2Constract {
    interface Presenter extends IBasePresenter {
        void loadNetInfo();

        void saveNetInfo();

        void startWiredConfig();
    }

    interface View extends IBaseView {
        void showNetInfo(DEVICE_NET_INFO_EX info);

        void showLoading();

        void hideLoading();
    }
}
