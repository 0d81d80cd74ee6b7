/*
 * Contracts for a wired-network step. The presenter checks whether a wired network is ready and
 * verifies the connection, and the view shows the resulting IP text.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WiredStep1Constract {
    interface Presenter extends IBasePresenter {
        boolean isWiredNetworkReady(Context context);

        void checkWiredConnection();
    }

    interface View extends IBaseView {
        void showIp(String netIpText);
    }
}
