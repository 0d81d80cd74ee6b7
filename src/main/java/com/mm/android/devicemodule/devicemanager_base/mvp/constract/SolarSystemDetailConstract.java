/*
 * Declares the solar system detail contract. The presenter loads the detail, takes a selected day
 * id and hands out the SolarSystemItem. The view shows realtime data, statistic data or an error
 * text.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailRealtime;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailStatistic;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class SolarSystemDetailConstract {


    /**
     * The outer type is a class, so this interface and Presenter are declared public to be visible
     * outside the package.
     */
    public interface View extends IBaseView {

        void showRealtimeData(SolarSystemDetailRealtime realtime);

        void showStatisticData(SolarSystemDetailStatistic statistic);

        void showDetailError(String errorInfo);
    }

    public interface Presenter extends IBasePresenter {

        void loadSolarSystemDetail();

        void selectSolarSystemDay(int dayID);

        SolarSystemItem getSolarSystemItem();
    }

}
