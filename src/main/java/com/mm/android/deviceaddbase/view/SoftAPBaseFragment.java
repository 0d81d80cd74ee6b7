/*
 * Base for fragments in the soft-AP step. When the fragment is created and the current Wi-Fi SSID
 * contains the device hotspot SSID kept in the shared device info, the process is bound to Wi-Fi
 * through WifiHelper. Without an activity, or with either SSID null, no binding happens.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public abstract class SoftAPBaseFragment<T extends IBasePresenter> extends BaseMvpFragment<T> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // contains is used, not equals, because WifiInfo.getSSID returns the name in double
            // quotes when it decodes as UTF-8.
            String currentSsid = getCurrentSsid(getActivity());
            String ssid = AddDeviceModel.getSharedDeviceInfo().getSoftApSsid();
            LogHelper.d("blue", "softapbase current ssid = " + currentSsid + ", ssid = " + ssid, null);
            // Already on the device hotspot: bind the process to the Wi-Fi network
            if(currentSsid != null && ssid != null && currentSsid.contains(ssid)){
                LogHelper.d("blue", "softapbase bindnetwork", null);
                WifiHelper.bindWifiNetwork(getActivity());
            }
        }
    }


    public String getCurrentSsid(Context context) {
        String ssid = null;
        // Returns null unless Wi-Fi is available and connection info exists, so callers must
        // handle null.
        boolean haveWifi = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo wifiInfo = WifiHelper.getConnectionInfo2();
        if(wifiInfo != null && haveWifi) {
            LogHelper.d("blue", "softapbase "+"\u5f53\u524d\u70ed\u70b9\uff1a" + wifiInfo.getSSID(), null);
            ssid = wifiInfo.getSSID();
        }

        return ssid;
    }



}
