/*
 * Runs the smart-config step that needs the phone on Wi-Fi. It shows the current SSID as a tip and
 * warns when GPS is off on Android 8.1 and later. After connectWifi registers a receiver, every
 * connectivity broadcast repeats that step. checkConnection unregisters the receiver, so it must
 * follow connectWifi with the same context. onStep1Done moves to the waiting screen only while
 * Wi-Fi is connected, and stopStep1 passes 8 to showCountdown for two model families.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.SmartConfigStep1Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SmartConfigStep1Presenter<T extends SmartConfigStep1Constract.View> extends BasePresenter<T> implements SmartConfigStep1Constract.Presenter, NetworkChangeReceiver.NetworkChangeListener {

    private Context context;
    /**
     * A new receiver is created by each connectWifi call, and checkConnection unregisters only the
     * most recent one.
     */
    private NetworkChangeReceiver networkReceiver;


    public SmartConfigStep1Presenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void connectWifi(Context context) {
        networkReceiver = new NetworkChangeReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);

        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void checkConnection(Context context) {
        if (context != null) {
            // A null context skips the cleanup, so the receiver stays registered.
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }

    @Override
    public void startStep1() {
        // From API 27 (O_MR1) on, a disabled GPS provider triggers a warning toast; the step
        // continues either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps) {
                mView.get().showToastInfo(R.string.add_device_gps_tips, Toast.LENGTH_SHORT);
            }
        }

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifiState == NetworkInfo.State.CONNECTED) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            // getSSID wraps names in double quotes, which are removed here, so "\"HomeNet\""
            // becomes HomeNet. A null info gives an empty tip.
            String ssid = info != null ? info.getSSID().replaceAll("\"", "") : "";

            mView.get().showTip(ssid);
        } else {
            // When Wi-Fi is not connected, the tip is shown with an empty SSID.
            mView.get().showTip("");
        }
    }

    @Override
    public void stopStep1() {
        String deviceModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();

        // deviceModel must be non-null here. The contains checks match substrings anywhere in the
        // model string.
        if (deviceModel.contains(AddDeviceModel.arc3000HModel) || (deviceModel.contains(AddDeviceModel.db6iModel))) {
            mView.get().showCountdown(8);
        }
    }

    @Override
    public void onStep1Done() {
        // checkWifiConnected shows the no-Wi-Fi toast itself, so the early return needs no
        // message.
        if (!checkWifiConnected()) {
            return;
        }
        mView.get().showWaiting();
    }

    @Override
    public void onNetworkChange() {
        // Every connectivity broadcast refreshes the tip and may repeat the GPS toast.
        startStep1();
    }

    private boolean checkWifiConnected() {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifiState == NetworkInfo.State.CONNECTED) {
            return true;
        }
        mView.get().showToastInfo(R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
        return false;
    }
}
