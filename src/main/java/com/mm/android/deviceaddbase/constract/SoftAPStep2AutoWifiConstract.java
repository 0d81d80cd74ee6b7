/*
 * Declares an automatic Wi-Fi step whose presenter starts and stops it, and checks and connects
 * with a Context. The view shows the start, progress, success, an error message and a
 * DEVICE_NET_INFO_EX, and reports whether the feature is supported.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2AutoWifiConstract {

    interface Presenter extends IBasePresenter {

        void startAutoWifi();

        void stopAutoWifi();

        void checkAutoWifi(Context context);

        void connectAutoWifi(Context context);
    }

    interface View extends IBaseView {

        void showAutoWifiStart();

        void showAutoWifiSuccess();

        void showAutoWifiError(String msg);

        void showAutoWifiInfo(DEVICE_NET_INFO_EX netInfoEx);

        boolean isAutoWifiSupported();

        void showAutoWifiProgress(int progress);
    }
}
