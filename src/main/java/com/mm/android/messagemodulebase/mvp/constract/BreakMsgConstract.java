/*
 * Empty contract; View and Presenter only inherit IBaseView and IBasePresenter, adding no calls.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BreakMsgConstract {
    public interface Presenter extends IBasePresenter {
    }

    public interface View extends IBaseView {
    }
}
