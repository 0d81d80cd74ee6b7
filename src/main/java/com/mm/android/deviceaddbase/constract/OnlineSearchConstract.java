/*
 * Declares a search screen whose presenter starts and stops a search and takes the chosen
 * DeviceSearchInfo. The view shows the searching state, a found count, the results, an empty state
 * or an error.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface OnlineSearchConstract {

    interface Presenter extends IBasePresenter {

        void startSearch();

        void stopSearch();

        void selectDevice(DeviceSearchInfo deviceSearchInfo);
    }

    interface View extends IBaseView {

        void showSearching();

        void showFoundCount(int count);

        void showSearchResults(List<DeviceSearchInfo> deviceSearchInfos);

        void showSearchEmpty();

        void showSearchError();
    }
}
