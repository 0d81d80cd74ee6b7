/*
 * Pairs a presenter that supplies abnormal-state text and a retry action with a view that shows an
 * error message string.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AbnormalConstract {

    interface Presenter extends IBasePresenter {

        String getAbnormalInfo();

        void retry();
    }

    interface View extends IBaseView {

        void showErrorMessage(String msg);
    }
}
