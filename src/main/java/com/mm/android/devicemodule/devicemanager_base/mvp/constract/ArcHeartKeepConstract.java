/*
 * Declares a heartbeat page. The presenter sets an interval for a position and starts the
 * heartbeat, and the view shows a part's heartbeat data and status.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcHeartKeepConstract {
    interface View extends IBaseView{
        void showHeartbeatPart (ArcPartInfo partInfo);
        void showHeartbeatStatus ();
    }
    interface Presenter extends IBasePresenter{
        void setHeartInterval (int interval, int position);

        void startHeartKeep();
    }
}
