/*
 * MVP contract whose presenter sets, encrypts, validates and returns a password, reports min and
 * max length, and sets a level and an enabled flag.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PasswordSettingConstract {

    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
        void setPassword(String pwd);

        String encryptPassword(String pwd);

        String getPassword();

        boolean isPasswordValid();

        int getMinLength();

        int getMaxLength();

        void setPasswordLevel(int verifyCode);

        void setPasswordEnabled(boolean isChangePwd);
    }
}
