/*
 * Declares a page whose view takes the sensor type as an untyped Object and whose presenter has no
 * methods.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartSensorTypeContract {
    interface View extends IBaseView {
        void showSensorType(Object o);
    }

    interface Presenter {

    }
}
