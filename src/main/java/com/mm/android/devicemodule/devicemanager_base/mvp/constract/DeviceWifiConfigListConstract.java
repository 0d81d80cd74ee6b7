/*
 * Pairs a Wi-Fi list page with its presenter. The presenter builds the list from a Context, tracks
 * the selected network, the current network and the DeviceEntity, and connects to a chosen
 * WifiInfo. The view shows the state, the list, the current network, the connection result and a
 * security message. Default methods add the page's names for three getters and for the list
 * refresh.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceWifiConfigListConstract {
    interface View extends IBaseView {
        void showWifiState(int state);

        void showWifiList(List<WifiInfo> list);

        void showCurrentWifi(CurWifiInfo info);

        /**
         * Receives the network's ssid together with a message string.
         */
        void showWifiConnectResult(String ssid, String msg);

        void showWifiSecurity(String msg, boolean sec);
    }

    interface Presenter extends IBasePresenter {
        WifiInfo getSelectedWifi();

        void initWifiList(Context context);

        CurWifiInfo getCurrentWifi();

        void connectWifi(WifiInfo wifi);

        DeviceEntity getDevice();

        // The page's calls, handed on to the presenter's own.
        default CurWifiInfo getCurWifiInfo() {
            return getCurrentWifi();
        }

        default DeviceEntity getDeviceEntity() {
            return getDevice();
        }

        default WifiInfo getSelectedWifiInfo() {
            return getSelectedWifi();
        }

        /**
         * A refresh reruns initWifiList with the given Context; there is no lighter refresh path.
         */
        default void refreshWifiList(Context context) {
            initWifiList(context);
        }
    }
}
