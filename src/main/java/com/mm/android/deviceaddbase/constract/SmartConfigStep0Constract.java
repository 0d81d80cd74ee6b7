/*
 * Declares the first smart-config step, whose presenter starts configuration and checks Wi-Fi with
 * a Context, while the view shows an SSID and next or start controls.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SmartConfigStep0Constract {

    interface Presenter extends IBasePresenter {

        void startSmartConfig();

        void checkWifi(Context context);
    }

    interface View extends IBaseView {

        void showSsid(String ssid);

        void showNext();

        void showStart();
    }
}
