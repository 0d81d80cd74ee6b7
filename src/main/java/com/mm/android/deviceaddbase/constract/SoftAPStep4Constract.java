/*
 * Pairs a presenter that starts the fourth step and reports whether it is done with a view that
 * shows its start and progress.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep4Constract {

    interface Presenter extends IBasePresenter {

        boolean isStep4Done();

        void startStep4();
    }

    interface View extends IBaseView {

        void showStep4Progress(int progress);

        void showStep4Start();
    }
}
