/*
 * Declares an area-allocation page. Its view shows and hides an area picker, lists AreaRoomBean
 * rooms and restores state from a Bundle, and its presenter adds nothing to IBasePresenter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AllocationAreaConstract {
    interface View extends IBaseView{
        void showAreaPicker ();
        void showAreaRooms (List<AreaRoomBean> rooms);
        void hideAreaPicker ();
        void restoreAreaState (Bundle save);
    }
    interface Presenter extends IBasePresenter{

    }
}
