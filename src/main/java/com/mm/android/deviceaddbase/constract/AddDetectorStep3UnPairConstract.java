/*
 * Pairs a presenter that performs an unpair action with a view that shows an unpair tip.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDetectorStep3UnPairConstract {

    interface Presenter extends IBasePresenter {

        void unpair();
    }

    interface View extends IBaseView {

        void showUnpairTip();
    }
}
