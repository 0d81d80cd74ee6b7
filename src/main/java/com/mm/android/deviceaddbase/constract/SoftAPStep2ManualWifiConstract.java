/*
 * Declares a manual Wi-Fi step whose presenter starts, submits and cancels the entry. The view
 * shows the start, progress, success, a DEVICE_NET_INFO_EX, and an SSID and password.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2ManualWifiConstract {

    interface Presenter extends IBasePresenter {

        void startManualWifi();

        void submitManualWifi();

        void cancelManualWifi();
    }

    interface View extends IBaseView {

        void showManualStart();

        void showManualInfo(DEVICE_NET_INFO_EX netInfoEx);

        void showManualSuccess();

        void showManualProgress(int progress);

        void showManualSsid(String ssid);

        void showManualPassword(String password);
    }
}
