/*
 * Watches connectivity broadcasts on the smart-config error screen and tells the view to show its
 * error tip once Wi-Fi is connected. retryConfig registers a NetworkChangeReceiver on the given
 * context and makes this presenter its listener, and openWifiSettings unregisters that receiver.
 * The two calls must come in that order with the same context, because Android throws when
 * unregistering a receiver that is not registered.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.deviceaddbase.constract.SmartConfigStep0ErrorConstract;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

public class SmartConfigStep0ErrorPresenter<T extends SmartConfigStep0ErrorConstract.View> extends BasePresenter<T> implements SmartConfigStep0ErrorConstract.Presenter, NetworkChangeReceiver.NetworkChangeListener {

    private Context context;
    /**
     * A new receiver is created by each retryConfig call, and openWifiSettings unregisters only
     * the most recent one.
     */
    private NetworkChangeReceiver networkReceiver;


    public SmartConfigStep0ErrorPresenter(T view, Context context) {
        super(view);

        this.context = context;
    }

    @Override
    public void retryConfig(Context context) {
        networkReceiver = new NetworkChangeReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);

        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void openWifiSettings(Context context) {
        if (context != null) {
            // A null context skips the cleanup, so the receiver stays registered.
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }

    @Override
    public void onNetworkChange() {
        // Uses the constructor's context, not the one passed to retryConfig.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Only a CONNECTED Wi-Fi state triggers the tip; disconnects and other states are ignored.
        if (wifiState == NetworkInfo.State.CONNECTED) {
            LogHelper.d("blue", "wifi connected", null);
            mView.get().showErrorTip();
        }
    }
}
