/*
 * Declares a smart-config step whose presenter starts, stops and completes the step and connects
 * to or checks Wi-Fi with a Context. The view shows a countdown in seconds, a waiting state and
 * tips.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SmartConfigStep1Constract {

    interface Presenter extends IBasePresenter {

        void startStep1();

        void stopStep1();

        void onStep1Done();

        void connectWifi(Context context);

        void checkConnection(Context context);
    }

    interface View extends IBaseView {

        void showCountdown(int seconds);

        void showWaiting();

        void showTip(String tip);
    }
}
