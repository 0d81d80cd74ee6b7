/*
 * Declares a soft AP step whose presenter starts and stops soft AP, while the view shows the
 * start, an error message, a DEVICE_NET_INFO_EX, and the SSID and password.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2Constract {

    interface Presenter extends IBasePresenter {

        void startSoftAp();

        void stopSoftAp();
    }

    interface View extends IBaseView {

        void showSoftApStart();

        void showSoftApError(String msg);

        void showSoftApInfo(DEVICE_NET_INFO_EX netInfoEx);

        void showSoftApPassword(String password);

        void showSoftApSsid(String ssid);
    }
}
