/*
 * Pairs a presenter that stores and returns an int add mode with a view that adds nothing to
 * IBaseView.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceAddModeConstract {

    interface Presenter extends IBasePresenter {

        void setAddMode(int addMode);

        int getAddMode();
    }

    interface View extends IBaseView {

    }
}
