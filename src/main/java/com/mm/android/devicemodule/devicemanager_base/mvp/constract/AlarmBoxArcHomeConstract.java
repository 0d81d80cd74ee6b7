/*
 * Declares the home page of an alarm box. The presenter loads data for a device id, sets or saves
 * an area mode, disarms and reports armed state. The view shows area modes, part status and part
 * lists, mode settings, and shows or hides the page.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AlarmBoxArcHomeConstract {

    interface View extends IBaseView{
        void showAreaMode(int areaPosition, ArcDeviceAreaModeReq arcDeviceAreaModeReq);

        void showPartStatus(String result, int partNumber);

        /**
         * showModeSettings and updateModeSettings take the same result string and ArcSetModeBean,
         * so one mode payload feeds both calls.
         */
        void showModeSettings(String result, ArcSetModeBean modeBean);

        void showPartList(String result, List<Integer> partList, String imgPath);

        void showHomePage ();

        void hideHomePage ();

        void updateModeSettings (String result, ArcSetModeBean modeBean);

    }

    interface Presenter extends IBasePresenter{
        void loadHomeData (String deviceId);

        void saveAreaMode(ArcDeviceAreaModeReq data);

        void setAreaMode (ArcDeviceAreaModeReq data);

        void disarmDevice (String deviceId);

        boolean isArmed ();
    }
}
