/*
 * Declares an area selection step for a timed defence. The presenter loads selectable areas, and
 * the view shows them as AreaRoomBean entries.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcTimeDefenceAddAreaSelectConstract {
    interface View extends IBaseView{
        void showSelectableAreas (List<AreaRoomBean> areaList);
    }
    interface Presenter extends IBasePresenter{
        void loadSelectableAreas ();
    }
}
