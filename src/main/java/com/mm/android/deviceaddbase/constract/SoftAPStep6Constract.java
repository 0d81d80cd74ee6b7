/*
 * Presenter and view contracts for a soft-AP Wi-Fi step. The view supplies the SSID and password
 * and shows progress and an integer result. The presenter connects and saves the Wi-Fi
 * configuration and exposes WLAN and access-point info.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.commonmodule.device.WlanInfo;

public interface SoftAPStep6Constract {
    interface Presenter extends IBasePresenter {
        WlanInfo getWlanInfo();

        void connectWifi();

        void saveWifiConfig();

        NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo();
    }

    interface View extends IBaseView {
        String getSsid();

        String getPassword();

        void showProgress();

        void hideProgress();

        void showStatus(int result);
    }
}
