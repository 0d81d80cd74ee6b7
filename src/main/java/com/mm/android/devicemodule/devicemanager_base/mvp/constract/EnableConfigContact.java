/*
 * The presenter adds no calls to IBasePresenter; the view takes a message string and an enabled
 * flag to show.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EnableConfigContact {
    interface Presenter extends IBasePresenter {
    }

    interface View extends IBaseView {
        void showEnableMessage(String message);

        void setEnableState(boolean enabled);
    }
}
