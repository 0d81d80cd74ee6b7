/*
 * Declares a manual Wi-Fi error screen whose presenter goes back to manual entry or retries. The
 * view shows a tip, a DEVICE_NET_INFO_EX, a detail string and a message.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2ManualWifiErrorConstract {

    interface Presenter extends IBasePresenter {

        void backToManualWifi();

        void retryManualWifi();
    }

    interface View extends IBaseView {

        void showManualErrorTip();

        void showManualErrorInfo(DEVICE_NET_INFO_EX netInfoEx);

        void showManualErrorDetail(String detail);

        void showManualErrorMessage(String msg);
    }
}
