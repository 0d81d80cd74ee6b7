/*
 * Passes home-screen device search requests to a HomeDeviceSearchModel and sends filtered or built
 * results back to the view. The presenter keeps no state besides the model, and the history
 * methods return nothing to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeDeviceSearchConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeDeviceSearchModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IHomeDeviceSearchModel;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

//首页搜索类
public class HomeDeviceSearchPresenter<V extends HomeDeviceSearchConstract.View,M extends IHomeDeviceSearchModel> extends BasePresenter<V> implements HomeDeviceSearchConstract.Presenter{

    private M model ;

    public HomeDeviceSearchPresenter(V view) {
        super(view);
        // Unchecked cast: the model is always a HomeDeviceSearchModel regardless of M.
        model = (M) new HomeDeviceSearchModel();
    }

    @Override
    public void filterDevicesByKeyword(ArrayList<Device> list,String keyword) {
        // The model groups matches into result-type beans, and the view receives them in a single
        // call.
        List<HomeDeviceSearchResultTypeBean> resultTypeBeans = model.filterDeviceResults(list, keyword);
        mView.get().showResultTypes(resultTypeBeans);
    }

    @Override
    public ArrayList<Integer> getTypeChannelIds(int type) {
        return model.getDeviceIdsByType(type);
    }

    @Override
    public void searchDevices(Context context,ArrayList<Device> devices) {
        List<HomeSearchBean> beans = model.buildSearchResults(context, devices);
        mView.get().showSearchResults(beans);
    }

    @Override
    public void searchWithFilter(Context context,int type, HomeSearchBean bean) {
        // Only records the chosen bean in the search history for the given type; nothing is shown
        // to the view.
        model.updateSearchHistory(context,type,bean);
    }

    @Override
    public void startSearch(Context context) {
        // Only clears the stored search history for the context.
        model.clearSearchHistory(context);
    }

    @Override
    public void searchByType(Context context,int type) {
        // Only removes the stored history entries for the given type.
        model.removeSearchHistory(context,type);
    }

}
