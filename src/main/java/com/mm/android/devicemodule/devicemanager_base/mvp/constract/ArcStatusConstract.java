/*
 * Declares a status page. The presenter loads device status from an ArcDeviceReq, and the view
 * shows the ArcDeviceInfo result or an empty state, or hides the status.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcStatusConstract {
    interface View extends IBaseView{
        void showDeviceStatus (ArcDeviceInfo arcDeviceInfo);
        void showStatusEmpty();
        void hideStatus ();
    }
    interface Presenter extends IBasePresenter{
        void loadDeviceStatus (ArcDeviceReq data);
    }
}
