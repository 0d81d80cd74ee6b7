/*
 * Declares a wired network page. The presenter loads settings and saves an ArcWiredNetWorkBean,
 * and the view shows one such bean or an empty state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcWiredNetWorkSettingConstract {
    interface View extends IBaseView{
        void showWiredInfo (ArcWiredNetWorkBean wiredNetWorkBean);
        void showWiredEmpty();
    }
    interface Presenter extends IBasePresenter{
        void loadWiredSettings ();
        void saveWiredSettings (ArcWiredNetWorkBean arcWiredNetWorkBean);
    }
}
