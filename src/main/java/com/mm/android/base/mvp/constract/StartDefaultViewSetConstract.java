/*
 * MVP contract: the view shows loading and an UpdatePhoneConfig with an account string, and the
 * presenter saves a config for an account.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface StartDefaultViewSetConstract {

    interface View extends IBaseView {
        void showLoading();

        void showConfig(UpdatePhoneConfig phoneConfig, String accounts);
    }

    interface Presenter extends IBasePresenter {
        void saveConfig(UpdatePhoneConfig phoneConfig, String account);
    }
}
