/*
 * Contracts for an error page: the view shows the error, and the presenter offers a retry.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep7ErrorConstract {
    interface Presenter extends IBasePresenter {
        void retry();
    }

    interface View extends IBaseView {
        void showErrorPage();
    }
}
