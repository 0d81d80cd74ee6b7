/*
 * Declares the subscription contract. The presenter starts, refreshes, cancels, saves or
 * unsubscribes all, and reports pending changes, the DeviceEntity and a channel count. The view
 * shows items with a check-all flag, a title, a message, a failure and the button state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShowBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface SubscribeConstract {

    interface View extends IBaseView {

        void showSubscribeItems(List<SubscribeShowBean> subscribeShowBeans, boolean isCheckAll);

        void showSubscribeMessage(String title);

        void showSubscribeTitle(String title);

        void setSubscribeButtonEnabled(boolean enable);

        /**
         * Unlike most view methods this one answers a query, so the presenter can read the checked
         * state from the view and reset it with clearSubscribeSelection.
         */
        boolean isSubscribeChecked();

        void clearSubscribeSelection();

        void showSubscribeFailure(String strInfo);
    }

    interface Presenter extends IBasePresenter {
        void startSubscribe();

        void refreshSubscribe();

        void cancelSubscribe();

        void saveSubscribe();

        boolean hasSubscribeChanges();

        DeviceEntity getSubscribeDevice();

        void unsubscribeAll();

        int getSubscribeChannelCount();
    }

}
