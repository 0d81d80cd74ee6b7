/*
 * Declares an area-assignment step where the view shows a list of AreaRoomBean entries and the
 * presenter handles removing or choosing one of them.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDetectorStep6DistributionAreaConstract {

    interface Presenter extends IBasePresenter {

        void removeArea(AreaRoomBean areaRoomBean);

        void onAreaSelected(AreaRoomBean areaRoomBean);

    }

    interface View extends IBaseView {

        void showAreaList(List<AreaRoomBean> areaList);

    }
}
