/*
 * Declares a part page whose presenter adds nothing to IBasePresenter. The view shows part info,
 * an alarm part, binding data, capabilities, an enable switch, an empty state or a titled message.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartConstract {
    interface View extends IBaseView{
        void showPartInfo (ArcPartInfo partInfo);
        void showAlarmPart (AlarmPartEntity entity);
        /**
         * Binding takes the Device together with two separate id strings.
         */
        void showPartBinding (Device device, String sn, String devId);
        void showPartCaps (DeviceCaps deviceCaps);
        void setPartEnabled (boolean isEnabled);
        void showPartEmpty ();
        void showPartMessage (String title, String msg);
    }
    interface Presenter extends IBasePresenter{

    }
}
