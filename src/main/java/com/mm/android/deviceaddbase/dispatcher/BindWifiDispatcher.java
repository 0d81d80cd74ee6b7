/*
 * Watches Wi-Fi state broadcasts while registered and binds through WifiHelper only when the phone
 * reconnects to the device's hotspot. A disconnect unbinds and marks a reconnect as pending. A
 * later connect then compares the current SSID with the shared device info's SSID. unregister also
 * unbinds, so register and unregister are used as a pair.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public class BindWifiDispatcher extends BroadcastReceiver {
    private Context context;

    /**
     * Set on a disconnect and not cleared here, so after the first disconnect every connect event
     * repeats the SSID check.
     */
    private boolean wifiPending = false;

    public BindWifiDispatcher(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
        WifiHelper.unbindWifiNetwork(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                State state = info.getState();
                if (state == State.DISCONNECTED) {
                    WifiHelper.unbindWifiNetwork(this.context);
                    wifiPending=true;
                } else if (wifiPending && state == State.CONNECTED) {

                    String ssid = getCurrentSsid(this.context);
                    String deviceSsid = AddDeviceModel.getSharedDeviceInfo().getSsidName();
                    LogHelper.d("blue", "BindWifiDispatcher ssid = " + ssid + ", ssid = " + deviceSsid, null);
                    // contains is used rather than equals because getSSID returns the name in
                    // double quotes: "\"AP1\"" contains AP1. If either SSID is null, binding is
                    // skipped.
                    if (deviceSsid != null && ssid != null && ssid.contains(deviceSsid)) {
                        LogHelper.d("blue", "BindWifiDispatcher bindnetwork", null);
                        WifiHelper.bindWifiNetwork(this.context);
                    }
                }
            }
        }
    }

    /**
     * Returns null unless Wi-Fi is available and connection info exists.
     */
    public String getCurrentSsid(Context context) {
        String currentSsid = null;
        boolean isWifi = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo infos = WifiHelper.getConnectionInfo2();
        if (null != infos && isWifi) {
            currentSsid = infos.getSSID();
            LogHelper.d("blue", "BindWifiDispatcher 当前热点：" + currentSsid, null);
        }
        return currentSsid;
    }
}
