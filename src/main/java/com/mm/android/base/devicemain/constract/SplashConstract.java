/*
 * MVP contract for the splash screen: the presenter loads devices of one
 * DeviceConstantHelper.DeviceType, and the view receives them as a local list and a shared list.
 */
package com.mm.android.base.devicemain.constract;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface SplashConstract {

    public interface View extends IBaseView {

        void showDevices(List<Device> localDevice, List<Device> sharedDevice);
    }

    public interface Presenter extends IBasePresenter {

        void loadDevices(DeviceConstantHelper.DeviceType deviceType);
    }
}
