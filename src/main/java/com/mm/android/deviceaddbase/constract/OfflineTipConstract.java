/*
 * Declares an offline-tip screen whose presenter dismisses the tip, while the view shows the tip,
 * a retry button, help and a support contact.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface OfflineTipConstract {

    interface Presenter extends IBasePresenter {

        void dismissTip();
    }

    interface View extends IBaseView {

        void showOfflineTip();

        void showRetryButton();

        void showHelp();

        void showContactSupport();
    }
}
