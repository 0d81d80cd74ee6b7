/*
 * Declares a waiting step whose presenter waits for a device or cancels the wait. The view shows
 * connecting, a DEVICE_NET_INFO_EX and the result, and reports whether a device was found.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SmartConfigStep3Constract {

    interface Presenter extends IBasePresenter {

        void waitForDevice();

        void cancelWait();
    }

    interface View extends IBaseView {

        void showConnecting();

        void showDeviceNetInfo(DEVICE_NET_INFO_EX netInfo);

        void showConnectResult();

        boolean isDeviceFound();
    }
}
