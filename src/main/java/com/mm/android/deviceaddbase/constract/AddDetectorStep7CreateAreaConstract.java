/*
 * Pairs a presenter that creates an area from a given name with a view that reports that the
 * creation succeeded.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDetectorStep7CreateAreaConstract {

    interface Presenter extends IBasePresenter {

        void createArea(String name);
    }

    interface View extends IBaseView {

        void showCreateSuccess();
    }
}
