/*
 * Checks, for the first wired-add step, that the phone is on Wi-Fi, and shows the IP stored in the
 * shared device info. isWiredNetworkReady returns true only for a CONNECTED Wi-Fi state and
 * otherwise shows a no-Wi-Fi toast.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.WiredStep1Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WiredStep1Presenter<T extends WiredStep1Constract.View> extends BasePresenter<T> implements WiredStep1Constract.Presenter{

    public WiredStep1Presenter(T view) {
        super(view);
    }

    @Override
    public boolean isWiredNetworkReady(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if(NetworkInfo.State.CONNECTED == wifiState){
            return true;
        }
        mView.get().showToastInfo(R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
        return false;
    }

    @Override
    public void checkWiredConnection(){
        String ip = AddDeviceModel.getSharedDeviceInfo().getIp();
        // Only the weak reference is null-checked; the view it holds is used directly.
        if(null != mView){
            mView.get().showIp(ip);
        }
    }

}
