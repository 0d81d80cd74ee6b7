/*
 * Declares the device search contract. The presenter runs a search, by type position, with a
 * HomeSearchBean filter, or over a given device list. The view receives the result list and the
 * list of result types.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface HomeDeviceSearchConstract {

    interface View extends IBaseView {
        void showSearchResults(List<HomeSearchBean> searchResults);

        void showResultTypes(List<HomeDeviceSearchResultTypeBean> searchResultTypes);
    }

    interface Presenter extends IBasePresenter {
        void startSearch(Context context);

        void searchByType(Context context, int typePosition);

        /**
         * Returns channel ids for a type position, the same index that searchByType and
         * searchWithFilter take.
         */
        ArrayList<Integer> getTypeChannelIds(int typePosition);

        void searchWithFilter(Context context, int typePosition, HomeSearchBean keyword);

        void searchDevices(Context context, ArrayList<Device> originList);

        void filterDevicesByKeyword(ArrayList<Device> originList, String keyword);

    }

}
