/*
 * Declares a type-selection screen whose presenter loads type strings, filters them by keyword and
 * records a choice, while the view switches between loading, retry, empty and network-error
 * states.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDeviceTypeSelectConstract {

    interface Presenter extends IBasePresenter {

        void loadTypes();

        void filterTypes(String keyword);

        /**
         * Takes the type as a String, while getSelectedType and the view's showSelectedType use an
         * int.
         */
        void selectType(String type);

        int getSelectedType();
    }

    interface View extends IBaseView {

        void showTypeList(List<String> types);

        void showSearchResult(List<String> types);

        void showEmpty();

        void showLoading();

        void hideLoading();

        void showRetry();

        void hideRetry();

        void highlightType(int position);

        void showNetworkError();

        void showSelectedType(int type);
    }
}
