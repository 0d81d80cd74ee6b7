/*
 * Declares a cellular network page. The presenter sets data roaming and loads, saves and resets
 * SIM data. The view shows capabilities, the cellular switch, SIM info, an empty state or an
 * error.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcNetworkSettingCellularConstract {
    interface View extends IBaseView{
        void showCellularCaps (DeviceCaps deviceCaps);
        void setCellularEnabled (boolean isEnabled);
        void showSimInfo (ArcSIMNetWorkBean sim);
        void showSimEmpty ();
        void showSimError (String result);
    }
    interface Presenter extends IBasePresenter{
        void setDataRoaming (boolean isEnabled);
        /**
         * Takes three ArcSIMBean settings in one call, so all three are handed over together.
         */
        void saveSimInfo (ArcSIMNetWorkBean.ArcSIMBean simSetting, ArcSIMNetWorkBean.ArcSIMBean simSetting1,ArcSIMNetWorkBean.ArcSIMBean simSetting2);
        void loadSimInfo ();
        void resetSim ();
    }
}
