/*
 * Pairs a presenter that loads rings and saves a ring choice with a view that displays RingsInfo
 * entries.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDSSoundConstract {

    interface Presenter extends IBasePresenter {

        void loadRings();

        /**
         * saveRing takes no argument, so the ring to save is not passed in through this contract.
         */
        void saveRing();
    }

    interface View extends IBaseView {

        void showRingsList(List<RingsInfo> ringsInfos);
    }
}
