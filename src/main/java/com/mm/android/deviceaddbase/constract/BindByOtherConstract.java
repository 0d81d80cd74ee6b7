/*
 * Declares an empty presenter contract and a view that shows one account-or-password string.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BindByOtherConstract {

    interface Presenter extends IBasePresenter {

    }

    interface View extends IBaseView {

        void showBindInfo(String accountOrPassword);
    }
}
