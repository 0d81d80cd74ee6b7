/*
 * The presenter submits a free-text cancel reason and hands the view an Intent carrying the
 * outcome.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceDepositCancelReasonConstract {
    interface View extends IBaseView {
        void showCancelResult(Intent intent);
    }

    interface Presenter extends IBasePresenter {
        void submitCancelReason(String reason);
    }
}
