/*
 * Declares a step whose presenter loads gates as DeviceEntity objects and receives the chosen one,
 * while the view shows a loading state and the gate list.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDetectorStep2GateSelectConstract {

    interface Presenter extends IBasePresenter {

        void loadGateList();

        void selectGate(DeviceEntity gate);
    }

    interface View extends IBaseView {

        void showLoading();

        void showGateList(List<DeviceEntity> gates);

    }
}
