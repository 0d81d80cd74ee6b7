/*
 * Declares an init screen whose presenter starts, cancels and submits an init with a code and
 * password. The view supplies those values and shows progress, messages, success or failure.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RealInitConstract {

    interface Presenter extends IBasePresenter {

        void cancelInit();

        void submitInit(String code, String password);

        void startInit();
    }

    interface View extends IBaseView {

        String getInitCode();

        String getInitPassword();

        void showInitProgress(int progress);

        void showInitMessage(String msg);

        void showInitSuccess();

        void showInitFailed();
    }
}
