/*
 * Declares a cloud service page. Its Presenter does not extend IBasePresenter and only saves a
 * uuid and password or loads a service by serial number.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcDcloudServiceContract {
    interface View extends IBaseView{

        void showServiceError (String id);
        void bindDcloudService ();
    }

    interface Presenter {
        void saveConfig(String uuid, String pwd);

        void loadService(String sn);
    }
}
