package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.constract.OnlineSearchNoWifiConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

/**
 * Tells the no-Wi-Fi page whether the phone is on a Wi-Fi network now, so the LAN search can run.
 */
public class OnlineSearchNoWifiPresenter<T extends OnlineSearchNoWifiConstract.View> extends BasePresenter<T> implements OnlineSearchNoWifiConstract.Presenter {

    public OnlineSearchNoWifiPresenter(T view) {
        super(view);
    }

    @Override
    public boolean isWifiConnected(Context context) {
        return NetWorkHelper.isWifiNetworkAvailable(context);
    }
}
