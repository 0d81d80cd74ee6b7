/*
 * One-shot network callback that, when the requested network becomes available, binds the whole
 * process to it and then unregisters itself; an unavailable network is only logged.
 */
package com.mm.android.deviceaddbase.helper;

import android.net.ConnectivityManager;
import android.net.Network;

import com.mm.android.mobilecommon.utils.LogHelper;

final class WifiConnectCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Must be assigned before the callback is registered, because onAvailable uses it with no null
     * check.
     */
    ConnectivityManager connectivityManager;

    @Override
    public void onAvailable(Network network) {
        LogHelper.d("blue", "api 29 connectWifi success", null);
        LogHelper.d("blue", "指定系统使用wifi网络1", null);
        connectivityManager.bindProcessToNetwork(network);
        connectivityManager.unregisterNetworkCallback(this);
    }

    @Override
    public void onUnavailable() {
        LogHelper.d("blue", "api 29 connectWifi failed", null);
    }
}
