/*
 * Pairs a presenter that retries the second step with a view that shows an error message string.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep2ErrorConstract {

    interface Presenter extends IBasePresenter {

        void retryStep2();
    }

    interface View extends IBaseView {

        void showErrorMessage(String msg);
    }
}
