/*
 * Picks the first smart-config screen from the Wi-Fi state, showing the next step when Wi-Fi is
 * CONNECTED and the start screen otherwise, and hands the shared device model string to the view.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.deviceaddbase.constract.SmartConfigStep0Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SmartConfigStep0Presenter<T extends SmartConfigStep0Constract.View> extends BasePresenter<T> implements SmartConfigStep0Constract.Presenter {

    public SmartConfigStep0Presenter(T view) {
        super(view);
    }

    @Override
    public void checkWifi(Context context) {
        boolean connected = isWifiConnected(context);
        if (connected) {
            mView.get().showNext();
        } else {
            mView.get().showStart();
        }
    }

    @Override
    public void startSmartConfig() {
        String deviceModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();

        if (mView != null) {
            // The argument is the shared device model string, which may be null.
            mView.get().showSsid(deviceModel);
        }
    }

    private boolean isWifiConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Any state other than CONNECTED, such as CONNECTING, counts as not connected.
        return wifiState == NetworkInfo.State.CONNECTED;
    }
}
