/*
 * Declares the password change contract: modifyPassword takes the old and new values, and the view
 * has a failure callback with a message and a success callback.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EncryptionModifyPasswordConstract {

    interface View extends IBaseView {

        void showModifyError(String errorMessage);

        void onModifySucceeded();

    }

    interface Presenter extends IBasePresenter {

        void modifyPassword(String oldPassword, String newPassword);

    }
}
