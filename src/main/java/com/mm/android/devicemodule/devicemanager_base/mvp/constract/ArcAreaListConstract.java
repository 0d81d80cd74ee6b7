/*
 * Declares an area list page. The presenter loads, saves and deletes areas, and the view
 * refreshes, shows add or delete dialogs, the list or an empty state, and removes an item by
 * position. The default showAreaResult turns a nullable Boolean into the primitive that
 * removeAreaItem expects.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcAreaListConstract {
    interface View extends IBaseView{
        void setRefreshing(boolean isRefreshing);
        void showAddDialog ();
        void showDeleteDialog ();
        void hideDialog ();
        void showAreaList (List<AreaRoomBean> areaRoomBeans);
        void showAreaEmpty();
        void removeAreaItem(boolean isSuccess, int position);

        /** The area at position was deleted (or not). */
        default void showAreaResult(Boolean canOpen, int position) {
            // Null counts as false, so showAreaResult(null, 3) calls removeAreaItem(false, 3)
            // rather than failing on unboxing.
            removeAreaItem(canOpen != null && canOpen, position);
        }
    }
    interface Presenter extends IBasePresenter{
        void loadAreaList (ArcDeviceReq arcDeviceReq);
        void saveArea (DeviceEntity entity, List<AreaRoomBean> areaRoomBeans, AreaRoomBean roomBean, Integer position);
        void deleteArea (ArcDeleteArcReq arcDeleteArcReq, int position);
    }
}
