/*
 * MVP contract whose presenter reads and sets an integer auth mode, while the view adds nothing to
 * IBaseView.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ChangeAuthModeConstract {

    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
        int getAuthMode();

        void setAuthMode(int type);
    }
}
