/*
 * Declares a Wi-Fi edit page. The presenter saves a password given as a string, and the view shows
 * an error text.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcNetworkSettingWifiEditConstract {
    interface View extends IBaseView{
        void showWifiError (String error);
    }
    interface Presenter extends IBasePresenter{
        void saveWifiPassword (String pwd);
    }
}
