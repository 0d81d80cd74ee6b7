/*
 * Contracts for a time-zone picker: the presenter reports only the current zone index, and the
 * view adds no methods.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TimeZoneSelectConstract {
    interface Presenter extends IBasePresenter {
        int getTimeZoneIndex();
    }

    interface View extends IBaseView{

    }
}
