/*
 * Connects the phone to a device's own Wi-Fi hotspot, then runs a PreInitDispatcher search to
 * learn whether the device needs initialization. stopAutoWifi turns Wi-Fi on and, unless the phone
 * is already on the hotspot, disconnects, rejoins by name after 200 ms and arms a 15-second
 * timeout. The hotspot can be detected right away, by the network-change receiver that
 * connectAutoWifi registers, or when the timeout runs. Each path goes through
 * onDeviceHotspotConnected, which uses hotspotConnected so the dispatcher starts once. Results
 * arrive on searchResultHandler, which records the init flag in the shared device info and moves
 * the view on.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SoftAPStep2AutoWifiConstract;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public class SoftAPStep2AutoWifiPresenter<T extends SoftAPStep2AutoWifiConstract.View> extends BasePresenter<T> implements SoftAPStep2AutoWifiConstract.Presenter, NetworkChangeReceiver.NetworkChangeListener {
    private PreInitDispatcher dispatcher;
    private Context context;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set when the device hotspot is first seen and cleared on every dispatcher result, so one
     * connection starts the dispatcher only once.
     */
    private boolean hotspotConnected;

    public SoftAPStep2AutoWifiPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // Field initializers run before the constructor body, so searchResultHandler already
        // exists when it is passed here, even though it is declared below.
        dispatcher = new PreInitDispatcher(searchResultHandler);
    }

    private Handler searchResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DEVICE_NET_INFO_EX device_net_info_ex = null;
            mView.get().hideProgressDialog();
            dispatcher.stop();
            hotspotConnected = false;
            // 1: the device needs initialization and obj holds its network info; 2: the search
            // failed, shown as a toast followed by the success view; 3: no initialization is
            // needed.
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    AddDeviceModel.getSharedDeviceInfo().setInit(true);
                    device_net_info_ex = (DEVICE_NET_INFO_EX) msg.obj;
                    mView.get().showAutoWifiInfo(device_net_info_ex);
                    break;
                case 2:
                    mView.get().showToastInfo(R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    mView.get().showAutoWifiSuccess();
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    AddDeviceModel.getSharedDeviceInfo().setInit(false);
                    mView.get().showAutoWifiStart();
                    break;
            }
        }
    };

    private Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            wifiHandler.removeCallbacks(wifiTimeoutTask);
            switch (msg.what) {
                // Message 0 is sent by wifiTimeoutTask when the device hotspot is still not
                // connected after the wait.
                case 0:
                    mView.get().showAutoWifiSuccess();
                    break;
            }
        }
    };

    private Runnable wifiTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // On timeout the connection is checked once more, so a hotspot joined without a
            // matching broadcast still starts the dispatcher.
            if (isConnectedToDevice()) {
                onDeviceHotspotConnected();
            } else {
                wifiHandler.obtainMessage(0).sendToTarget();
            }
        }
    };

    @Override
    public void startAutoWifi() {
        // The error view gets the name built by buildDisplayName, and the progress is set to 0
        // only when a hotspot password is stored.
        mView.get().showAutoWifiError(AddDeviceModel.buildDisplayName());
        if (!TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getSsidPwd())) {
            mView.get().showAutoWifiProgress(0);
        }
    }

    @Override
    public void stopAutoWifi() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LogHelper.d("blue", "openWifi", null);
        WifiHelper.enableWifi();

        // If the phone is already on the device hotspot, no reconnect is attempted and the
        // dispatcher starts right away.
        if (isConnectedToDevice()) {
            onDeviceHotspotConnected();
        } else {
            LogHelper.d("blue", "未连上设备热点 断开当前wifi", null);
            WifiHelper.disconnectWifi();

            // The connect runs 200 ms after the disconnect. The SSID is getDisplayName, and a
            // password is sent only for SC hotspot types that have one stored; otherwise an empty
            // password is used.
            wifiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogHelper.d("blue", "SC = " + (TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getSsidPwd()) ? "" : "******"), null);
                    String pwd = "";
                    if ((AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.TYPE_SC_HOTSPOT)
                            || AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.TYPE_SC_HOTSPOT_ALT))
                            && !TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getSsidPwd())) {
                        pwd = AddDeviceModel.getSharedDeviceInfo().getSsidPwd();
                    }
                    LogHelper.d("blue", "pwd = " + (TextUtils.isEmpty(pwd) ? "" : "******"), null);
                    WifiHelper.connectWifi(AddDeviceModel.getDisplayName(), pwd);
                }
            }, 200);
            // The 15-second timeout bounds the wait for a network-change callback that reports the
            // hotspot.
            wifiHandler.postDelayed(wifiTimeoutTask, 15000);
        }
    }

    @Override
    public void connectAutoWifi(Context context) {
        // Registers a receiver for connectivity and Wi-Fi state broadcasts with this presenter as
        // listener. checkAutoWifi must later unregister it with a context; calling checkAutoWifi
        // first would pass a null receiver.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void checkAutoWifi(Context context) {
        if (context != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }

    private boolean isConnectedToDevice() {
        WifiInfo info = WifiHelper.getConnectionInfo2();
        if (info == null) {
            return false;
        }
        // A contains test matches any SSID that includes the serial number, with or without the
        // quotes Android adds around SSIDs; a null WifiInfo counts as not connected.
        return info.getSSID().contains(AddDeviceModel.getSharedDeviceInfo().getSn());
    }

    @Override
    public void onNetworkChange() {
        // Broadcasts are ignored while the view reports auto Wi-Fi as unsupported.
        if (!mView.get().isAutoWifiSupported()) {
            return;
        }
        boolean isWifiConnected = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo wifiInfo = WifiHelper.getConnectionInfo2();
        if (wifiInfo == null || !isWifiConnected) {
            if (!isWifiConnected) {
                LogHelper.d("blue", "isWifiConnected：" + isWifiConnected + ", wifiInfo是否为空:" + (wifiInfo == null ? "空" : "不为空"), null);
            }
            if (wifiInfo != null) {
                LogHelper.d("blue", "当前热点1：" + wifiInfo.getSSID(), null);
            }
        } else {
            LogHelper.d("blue", "当前热点2：" + wifiInfo.getSSID(), null);
        }
        // The checks above only log; this test alone decides whether the dispatcher starts.
        if (isConnectedToDevice()) {
            onDeviceHotspotConnected();
        }
    }

    private void onDeviceHotspotConnected() {
        // Prevents a second dispatcher start when the broadcast, the timeout and stopAutoWifi all
        // see the same connection.
        if (hotspotConnected) {
            return;
        }
        LogHelper.d("blue", "已连上设备热点", null);
        wifiHandler.removeCallbacks(wifiTimeoutTask);
        // The Wi-Fi network is bound before the dispatcher starts, so its search runs with that
        // binding in place.
        WifiHelper.bindWifiNetwork(context);
        hotspotConnected = true;
        dispatcher.start();
    }

}
