/*
 * Declares the two halves of a password reset by verify code: the presenter takes the code request
 * and the reset with code and new password, and the view shows sent, in progress, error or
 * success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EncryptionForgetPasswordConstract {

    interface View extends IBaseView {

        void showVerifyCodeSent();

        void showResetError(String errorMessage);

        void showVerifyCodeError(String errorMessage);

        void showResetInProgress();

        void onResetSucceeded();

    }

    interface Presenter extends IBasePresenter {

        void requestVerifyCode();

        void resetPassword(String verifyCode, String newPassword);

    }
}
