/*
 * The presenter loads ring sounds and selects one by index. The view receives the RingsInfo list
 * or an empty-state call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceRingSoundConfigConstract {
    interface Presenter extends IBasePresenter {
        void loadRingSounds();

        void selectRingSound(int idx);
    }

    interface View extends IBaseView {
        void showRingSounds(List<RingsInfo> ringsInfos);

        void showEmpty();

    }
}
