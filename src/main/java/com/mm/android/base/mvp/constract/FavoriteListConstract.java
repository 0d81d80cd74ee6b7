/*
 * Pairs a View and a Presenter that add no methods to the base MVP interfaces.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface FavoriteListConstract {

    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
    }
}
