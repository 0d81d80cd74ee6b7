/*
 * Pairs a presenter that reports whether Wi-Fi is connected for a given Context with a view that
 * adds no methods.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface OnlineSearchNoWifiConstract {

    interface Presenter extends IBasePresenter {

        boolean isWifiConnected(Context context);
    }

    interface View extends IBaseView {

    }
}
