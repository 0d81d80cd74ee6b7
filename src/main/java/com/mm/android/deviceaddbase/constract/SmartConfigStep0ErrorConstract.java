/*
 * Pairs a presenter that retries configuration or opens Wi-Fi settings, each with a Context, with
 * a view that shows an error tip.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SmartConfigStep0ErrorConstract {

    interface Presenter extends IBasePresenter {

        void retryConfig(Context context);

        void openWifiSettings(Context context);
    }

    interface View extends IBaseView {

        void showErrorTip();
    }
}
