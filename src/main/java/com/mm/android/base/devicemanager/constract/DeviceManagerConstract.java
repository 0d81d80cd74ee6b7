/*
 * Contract pairing a device-manager presenter with a view that can be told to redraw its device
 * list.
 */
package com.mm.android.base.devicemanager.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceManagerConstract {
    interface Presenter extends IBasePresenter {

    }

    interface View extends IBaseView {
        /**
         * Called by DeviceManagerPresenter when a list refresh returns 20000.
         */
        void refreshDeviceList();
    }
}
