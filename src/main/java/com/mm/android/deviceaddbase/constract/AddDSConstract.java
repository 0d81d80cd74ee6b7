/*
 * Declares a presenter that returns a list of DeviceEntity objects, and a view that adds nothing
 * to IBaseView.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDSConstract {

    interface Presenter extends IBasePresenter {

        List<DeviceEntity> getDeviceList();
    }

    interface View extends IBaseView {

    }
}
