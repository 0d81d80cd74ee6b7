/*
 * Presenter and view contracts for a soft-AP step. The presenter starts the soft-AP task with a
 * Context and can stop or cancel it. The view shows connecting, success or failure states.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep7Constract {
    interface Presenter extends IBasePresenter {
        void goNextStep();
        void startSoftAp(Context context);
        void stopTask();

        void cancelTask();
    }

    interface View extends IBaseView {
        void showConnecting();

        void showSuccess();

        void showFailure();

        void cancelConfigure();

    }
}
