/*
 * Declares the password save contract: savePassword takes every field in one call, an int source
 * followed by five strings, and the view hears only that the password failed or was verified.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EncryptionPasswordConstract {

    interface View extends IBaseView {

        void showPasswordError();

        void onPasswordVerified();
    }

    interface Presenter extends IBasePresenter {

        void savePassword(int source, String password, String deviceVerifyCode, String email,
                          String emailCode, String deviceRemark);
    }
}
