/*
 * Ties an area-creation page to its presenter. The page asks it to create an area, bind a device
 * into an area, or delete an arc entry. The presenter answers through the view's result, progress,
 * error and area callbacks, and can close the page with finishPage.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CreateArcAreaConstract {
    interface Presenter extends IBasePresenter {
        void deleteArc(ArcDeleteArcReq deleteBean);

        void createArea(ArcCreateAreaReq createAreaBean);

        /**
         * Needs both the device request and the AreaRoomBean the device goes into.
         */
        void bindDeviceToArea(ArcDeviceReq deviceBean, AreaRoomBean areaRoomBean);
    }

    interface View extends IBaseView {
        void showAreaRoom(AreaRoomBean areaRoomBean);

        void finishPage();

        /**
         * Both results are boxed Booleans, so a null can arrive as well as true or false.
         */
        void showCreateResult(Boolean isCreate);

        void showDeleteResult(Boolean isDelete);

        void showProgress();

        void hideProgress();

        void showError();
    }
}
