/*
 * Declares a test-mode area page. The presenter starts test mode with no arguments, and the view
 * shows ArcTestModeBean entries or an error text.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcTestModeAreaConstract {
    interface View extends IBaseView{
        void showTestError(String error);
        void showTestModes(List<ArcTestModeBean> arcTestModeBeanList);
    }
    interface Presenter extends IBasePresenter{
        void startTestMode();
    }
}
