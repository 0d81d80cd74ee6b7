/*
 * Declares the solar system list contract: showSolarSystemList takes a raw List with an int type,
 * and the presenter loads the list and hands out the Device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class SolarSystemConstract {


    public interface View extends IBaseView {
        void showSolarSystemList(List list, int type);
    }

    public interface Presenter extends IBasePresenter {
        void loadSolarSystemList();
        Device getSolarSystemDevice();
    }
}
