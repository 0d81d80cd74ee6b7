/*
 * Declares a test-mode page. The presenter gives a mode name and loads areas, and the view shows
 * areas as AreaRoomBean entries.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcTestModeConstract {
    interface View extends IBaseView{
        void showTestAreas(List<AreaRoomBean> areaRoomBeans);
    }
    interface Presenter extends IBasePresenter{
        String getTestModeName ();
        void loadTestAreas();
    }
}
