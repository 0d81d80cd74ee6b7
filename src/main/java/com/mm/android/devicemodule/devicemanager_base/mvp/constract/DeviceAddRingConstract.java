/*
 * The presenter holds the devices to add to a ring, lets the page drop one by index, counts them,
 * and submits them by id. The view's only call, showAddResult, carries no data.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceAddRingConstract {

    interface View extends IBaseView {

        void showAddResult();

    }

    interface Presenter extends IBasePresenter {
        List<DeviceEntity> getDevices();

        void addDevices(List<String> deviceIds);

        void removeDevice(int idx);

        int getDeviceCount();
    }
}
