/*
 * Declares a page whose view shows an enable error text and whose presenter has no methods and no
 * base type.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartEnableConfigContract {
    interface View extends IBaseView {
        void showEnableError(String msg);
    }

    interface Presenter {

    }
}
