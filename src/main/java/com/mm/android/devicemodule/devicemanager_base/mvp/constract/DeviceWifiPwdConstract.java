/*
 * submitWifiPassword takes no argument, while the view exposes the typed password through
 * getWifiPassword. The view also shows network information, the current network and password
 * errors. Default methods give the page's names for submitting and for reading the selected
 * network.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceWifiPwdConstract {
    interface View extends IBaseView {
        void showWifiInfo(String msg, String device);

        void showCurrentWifi(CurWifiInfo wifi);

        void showPasswordError(String msg);

        String getWifiPassword();
    }

    interface Presenter extends IBasePresenter {
        void submitWifiPassword();

        WifiInfo getWifiInfo();

        // The page's calls, handed on to the presenter's own.
        default void connectWifi() {
            submitWifiPassword();
        }

        default WifiInfo getSelectedWifiInfo() {
            return getWifiInfo();
        }
    }
}
