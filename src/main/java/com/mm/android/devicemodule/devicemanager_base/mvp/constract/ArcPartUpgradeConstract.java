/*
 * Declares a part upgrade page whose presenter adds nothing to IBasePresenter. The view shows
 * upgrade info and an int progress, and shows status either with an ArcPartUpgrade or alone. It
 * also toggles the upgrade control.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartUpgradeConstract {
    interface View extends IBaseView{
        void showUpgradeInfo(ArcPartUpgrade arcPartUpgrade);
        void showUpgradeProgress(int progress);
        void showUpgradeStatus (ArcPartUpgrade arcPartUpgrade, UpgradeStatusInfo enumFactory);
        void showStatusInfo (UpgradeStatusInfo upgradeStatus);
        void setUpgradeEnabled (boolean isEnabled);
    }
    interface Presenter extends IBasePresenter{
    }
}
