/*
 * Declares the solar system setting contract: the presenter saves under a new name and hands out
 * the SolarSystemItem, and the view shows an int charge level.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class SolarSystemSettingConstract {


    public interface View extends IBaseView {
        void showChargeLevel(int level);
    }

    public interface Presenter extends IBasePresenter {

        void saveSolarSystemSetting(String rename);
        SolarSystemItem getSolarSystemSetting();
    }
}
