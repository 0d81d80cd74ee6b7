/*
 * Declares the second-level subscription contract. The presenter loads the list, toggles one item
 * by position or all at once, reports whether anything is selected and confirms. The view shows
 * the list with its select-all flag, the chosen count, loading and errors.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShow2LevelBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface Subscribe2LevelConstract {

    interface View extends IBaseView {

        void setSubscribeLoading(boolean isOpen);

        void showSubscribeList(List<SubscribeShow2LevelBean> subscribeShowList, boolean isCheckedAll);

        void showSubscribeCount(int chooseCount);

        void showSubscribeError(String errorInfo);

    }

    interface Presenter extends IBasePresenter {

        void loadSubscribeList();

        void selectSubscribeItem(int position);

        void setSubscribeSelectAll(boolean isCheckedAll);

        boolean isSubscribeSelected();

        void confirmSubscribe();
    }

}
