/*
 * Declares a connect step whose presenter supplies the device SSID and password and starts the
 * connection. The view returns the soft AP name, password and status, and shows the result.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SoftAPStep3Constract {

    interface Presenter extends IBasePresenter {

        String getDeviceSsid();

        String getDevicePassword();

        void startSoftApConnect();
    }

    interface View extends IBaseView {

        String getSoftApName();

        String getSoftApPassword();

        String getSoftApStatus();

        void showSoftApResult();
    }
}
