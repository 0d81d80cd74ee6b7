/*
 * Pairs a presenter that reports whether soft AP is enabled and starts it with a view that shows
 * the AP name.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep1Constract {

    interface Presenter extends IBasePresenter {

        boolean isSoftApEnabled();

        void startSoftAp();
    }

    interface View extends IBaseView {

        void showApName(String apName);
    }
}
