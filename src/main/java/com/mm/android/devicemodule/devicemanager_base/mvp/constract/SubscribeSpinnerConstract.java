/*
 * Declares the subscription spinner contract. The presenter loads items, applies a chosen list of
 * SubscribeSpinnerBean and reports the selection as an int. The view enables the spinner, shows
 * items with a check-all flag and shows a hint.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeSpinnerBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface SubscribeSpinnerConstract {

    interface View extends IBaseView {

        void setSpinnerEnabled(boolean isOpen);

        void showSpinnerItems(List<SubscribeSpinnerBean> spinnerBeans, boolean isCheckAll);

        void showSpinnerHint(String title);

    }

    interface Presenter extends IBasePresenter {
        void loadSpinnerItems();

        void applySpinnerSelection(List<SubscribeSpinnerBean> spinnerBeans);

        int getSpinnerSelection();
    }

}
