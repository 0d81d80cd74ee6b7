/*
 * Pairs a presenter that confirms a password with a view that returns the typed password and can
 * show a password error.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ImportQRCodeDePwdConstract {

    interface Presenter extends IBasePresenter {

        void confirmPassword();
    }

    interface View extends IBaseView {

        String getPassword();

        void showPasswordError();
    }
}
